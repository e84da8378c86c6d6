/*
 * Binds ai_finger_fragment. inflate builds the tree detached, adds the root to the parent only on
 * request, and hands it to bind. bind looks up five required children in order (btnLanbeRel,
 * searchLayout, tabLayout, tutorialGuideView, viewPager), taking each type from generic inference,
 * and casts the root to LinearLayout. A missing child ends in a NullPointerException naming the
 * first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.widget.TutorialGuideView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of ai_finger_fragment (the 追光独奏 tab): the convert button, search bar, the
 * discover / my-work tabs with their pager and the tutorial guide.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnLanbeRel;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final TutorialGuideView tutorialGuideView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The constructor is public, so code outside bind can build a binding from views that did not
   * come from this layout; nothing here checks them.
   */
  public HomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnLanbeRel,
      @NonNull RelativeLayout searchLayout, @NonNull SlidingTabLayout tabLayout,
      @NonNull TutorialGuideView tutorialGuideView, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btnLanbeRel = btnLanbeRel;
    this.searchLayout = searchLayout;
    this.tabLayout = tabLayout;
    this.tutorialGuideView = tutorialGuideView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Inflating with attach false keeps the returned view as this layout's root; with a null
    // parent the root gets no parent layout params.
    View root = inflater.inflate(R.layout.ai_finger_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnLanbeRel;
      // The local type drives the generic return of findChildViewById, so a view of another class
      // under btnLanbeRel throws ClassCastException on assignment, not the missing-view error.
      Button btnLanbeRel = ViewBindings.findChildViewById(rootView, id);
      if (btnLanbeRel == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tutorialGuideView;
      TutorialGuideView tutorialGuideView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialGuideView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root cast comes last, so a root that is
      // not a LinearLayout shows up only after every child exists.
      return new HomeBinding((LinearLayout) rootView, btnLanbeRel, searchLayout, tabLayout,
          tutorialGuideView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
