/*
 * Binds widget_tutorial_guide: a ConstraintLayout root holding a RoundedFrameLayout, a
 * LinearLayout and a ViewPager2. inflate builds the layout and calls bind. bind looks up each
 * child by id and throws with the first missing id's name; otherwise it casts the root and builds
 * the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.widget.RoundedFrameLayout;

public final class TutorialGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The fields are camelCase while their ids are snake_case, for example fl_viewpager_container
   * for flViewpagerContainer. bind uses the ids.
   */
  @NonNull
  public final RoundedFrameLayout flViewpagerContainer;

  @NonNull
  public final LinearLayout llIndicatorContainer;

  @NonNull
  public final ViewPager2 vpTutorialContent;

  public TutorialGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedFrameLayout flViewpagerContainer,
      @NonNull LinearLayout llIndicatorContainer, @NonNull ViewPager2 vpTutorialContent) {
    this.rootView = rootView;
    this.flViewpagerContainer = flViewpagerContainer;
    this.llIndicatorContainer = llIndicatorContainer;
    this.vpTutorialContent = vpTutorialContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_tutorial_guide, parent, false);
    // Attaching needs a non-null parent. With attachToParent true and parent null, addView throws
    // a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialGuideBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.fl_viewpager_container;
      RoundedFrameLayout flViewpagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flViewpagerContainer == null) {
        break missingId;
      }

      id = R.id.ll_indicator_container;
      LinearLayout llIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIndicatorContainer == null) {
        break missingId;
      }

      // vp_tutorial_content is checked last. If it and ll_indicator_container are both absent, the
      // error names ll_indicator_container.
      id = R.id.vp_tutorial_content;
      ViewPager2 vpTutorialContent = ViewBindings.findChildViewById(rootView, id);
      if (vpTutorialContent == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three views are found. A root of another
      // class throws a ClassCastException here.
      return new TutorialGuideBinding((ConstraintLayout) rootView, flViewpagerContainer,
          llIndicatorContainer, vpTutorialContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
