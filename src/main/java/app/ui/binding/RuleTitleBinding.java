/*
 * Binds an inflated tree to seven typed child views plus the root. inflate creates the layout with
 * attachToRoot false and attaches it itself when asked. bind then looks the children up in order
 * and either returns a binding or throws with the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.ControllableSwipeViewPager;
import com.evnofen.aimusic.utils.StatusBarView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of a layout with a LinearLayout root. inflate reads
 * activity_ai_convert_music.
 */
public final class RuleTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivRule;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final RocketTextView tvTitle;

  /**
   * Read from the id viewpager, not from an id named after the field.
   */
  @NonNull
  public final ControllableSwipeViewPager contentPager;

  /**
   * Assigns fields as given with no checks; bind supplies non-null views in this parameter order.
   */
  public RuleTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView ivRule, @NonNull ConstraintLayout layoutTitle,
      @NonNull StatusBarView statusBarView, @NonNull SlidingTabLayout tabLayout,
      @NonNull RocketTextView tvTitle, @NonNull ControllableSwipeViewPager contentPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivRule = ivRule;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
    this.contentPager = contentPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, LayoutInflater ignores the layout_ attributes of the layout's root element.
   */
  @NonNull
  public static RuleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Passing false keeps root as the inflated view; with true, inflate would return parent, and
    // bind would search and cast the parent instead.
    View root = inflater.inflate(R.layout.activity_ai_convert_music, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleTitleBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the lookup that returned null, which the code after the block turns
    // into a resource name.
    missingId: {
      id = R.id.btnClose;
      // The lookup searches under rootView only; a view with this id that is not an ImageView
      // throws ClassCastException.
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivRule;
      ImageView ivRule = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRule == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ControllableSwipeViewPager contentPager =
          (ControllableSwipeViewPager) ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a wrong root type throws ClassCastException only
      // after all seven children were found.
      return new RuleTitleBinding((LinearLayout) rootView, btnClose, ivRule, layoutTitle,
          statusBarView, tabLayout, tvTitle, contentPager);
    }
    // For example, a missing ivRule stops at the second lookup, and the name returned ends in
    // id/ivRule.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
