/*
 * Keeps final references to the root and nine child views of the activity_ai_finger layout,
 * including a title area, a tab strip and a ViewPager. Both inflate overloads reach bind, which
 * looks up each child in field order. A binding is returned only after every lookup succeeds. Any
 * change to that layout must keep all nine ids, with compatible view classes, or bind fails at
 * runtime with a NullPointerException or ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

/**
 * Binds activity_ai_finger (see inflate) or an existing view tree.
 */
public final class UploadFileBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Top element of the inflated tree. bind casts it to LinearLayout, so the layout's root must be
   * one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout btnSelectedFile;

  @NonNull
  public final ImageView ivGuideVideo;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final StatusBarView statusBarView;

  /**
   * Cast to SlidingTabLayout in bind, so the element under this id must be that class or a
   * subclass.
   */
  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final RocketTextView tvTitle;

  @NonNull
  public final TextView tvUploadFile;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Assigns the references as given, without checking them. bind is the path that ensures every
   * one is non-null.
   */
  public UploadFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull ConstraintLayout btnSelectedFile, @NonNull ImageView ivGuideVideo,
      @NonNull ConstraintLayout layoutTitle, @NonNull StatusBarView statusBarView,
      @NonNull SlidingTabLayout tabLayout, @NonNull RocketTextView tvTitle,
      @NonNull TextView tvUploadFile, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSelectedFile = btnSelectedFile;
    this.ivGuideVideo = ivGuideVideo;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
    this.tvUploadFile = tvUploadFile;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching. The caller must add getRoot() somewhere, for
   * example as an activity's content view.
   */
  @NonNull
  public static UploadFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Giving parent with false lets the inflater take layout params from parent while leaving
    // attachment to the following lines.
    View root = inflater.inflate(R.layout.activity_ai_finger, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true. parent must then be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadFileBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so it always holds the id being checked when a break happens.
    int id;
    // Each failed lookup breaks out of this block and skips the remaining ones, so only the first
    // missing id reaches the exception.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSelectedFile;
      ConstraintLayout btnSelectedFile = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnSelectedFile == null) {
        break missingId;
      }

      id = R.id.ivGuideVideo;
      ImageView ivGuideVideo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivGuideVideo == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SlidingTabLayout tabLayout = (SlidingTabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadFile;
      TextView tvUploadFile = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvUploadFile == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all nine lookups pass. The root cast here throws ClassCastException if
      // the tree's top view is not a LinearLayout.
      return new UploadFileBinding((LinearLayout) rootView, btnClose, btnSelectedFile, ivGuideVideo, layoutTitle, statusBarView, tabLayout, tvTitle, tvUploadFile, viewpager);
    }
    // Example: btnClose, btnSelectedFile and ivGuideVideo are found but layoutTitle is not. The
    // break leaves id at R.id.layoutTitle, and the message is "Missing required view with ID: "
    // followed by that id's package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
