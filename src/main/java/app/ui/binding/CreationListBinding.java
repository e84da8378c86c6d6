/*
 * Holds typed references to the child views of one inflated layout, so callers need no repeated id
 * lookups. A binding is built in two steps: inflate creates the view tree and may add it to a
 * parent, then bind looks up each id under the root. bind either returns a filled binding or
 * throws at the first required id it cannot find. Thirteen child views are required and one image
 * view is optional, so every field except ivGuideVideo is non-null on an instance that bind
 * returned. The constructor only stores what it is given and checks nothing itself.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import com.evnofen.aimusic.widget.RocketSwipeRefreshLayout;
import com.evnofen.aimusic.widget.TutorialGuideView;

public final class CreationListBinding implements ViewBinding {
  public final AppBarLayout appbar;

  public final ConstraintLayout btnCreation;

  public final ConstraintLayout btnCreationOffline;

  /**
   * May be null. bind looks this view up without a missing-id check, so callers must test it
   * before use.
   */
  public final ImageView ivGuideVideo;

  public final ConstraintLayout layoutGuildVideo;

  public final AutoLoadMoreRecycleView recyclerView;

  public final RocketSwipeRefreshLayout refreshLayout;

  public final MultiStateLayout stateLayout;

  public final TutorialGuideView tutorialGuideView;

  public final TextView tvAiCreationSubtitle;

  public final TextView tvAiCreationTitle;

  public final RocketTextView tvMyCreation;

  public final TextView tvT2mSubTitle;

  public final TextView tvT2mTitle;

  /**
   * Root of the inflated layout. bind casts whatever view it receives to LinearLayout, so binding
   * a tree whose root is another kind of view fails with a ClassCastException.
   */
  public final LinearLayout root;

  /**
   * Stores the views unchecked. Calling this directly skips the null checks that bind performs, so
   * a null passed here stays null in the field.
   */
  public CreationListBinding(LinearLayout root, AppBarLayout appbar, ConstraintLayout btnCreation,
      ConstraintLayout btnCreationOffline, ImageView ivGuideVideo,
      ConstraintLayout layoutGuildVideo, AutoLoadMoreRecycleView recyclerView,
      RocketSwipeRefreshLayout refreshLayout, MultiStateLayout stateLayout,
      TutorialGuideView tutorialGuideView, TextView tvAiCreationSubtitle,
      TextView tvAiCreationTitle, RocketTextView tvMyCreation, TextView tvT2mSubTitle,
      TextView tvT2mTitle) {
    this.root = root;
    this.appbar = appbar;
    this.btnCreation = btnCreation;
    this.btnCreationOffline = btnCreationOffline;
    this.ivGuideVideo = ivGuideVideo;
    this.layoutGuildVideo = layoutGuildVideo;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
    this.tutorialGuideView = tutorialGuideView;
    this.tvAiCreationSubtitle = tvAiCreationSubtitle;
    this.tvAiCreationTitle = tvAiCreationTitle;
    this.tvMyCreation = tvMyCreation;
    this.tvT2mSubTitle = tvT2mSubTitle;
    this.tvT2mTitle = tvT2mTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout root itself, which is the view to place on screen; every child field
    // lives beneath it.
    return root;
  }

  @NonNull
  public static CreationListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so layout_
    // attributes on the root are not applied until the view is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Passing false keeps inflate returning the layout root rather than the parent, which bind
    // needs; attachment is then done by hand below.
    View root = inflater.inflate(R.layout.layout_frament_ai_page, parent, false);
    // parent must be non-null when this is true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreationListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the id that failed.
    // The lookups run in a fixed order, so if both appbar and btnCreation are absent, only appbar
    // appears in the message.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's descendants but not the root itself, and it returns
      // null when the root is not a ViewGroup; in that case appbar is reported as missing.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnCreation;
      ConstraintLayout btnCreation = ViewBindings.findChildViewById(rootView, id);
      if (btnCreation == null) {
        break missingId;
      }

      id = R.id.btnCreationOffline;
      ConstraintLayout btnCreationOffline = ViewBindings.findChildViewById(rootView, id);
      if (btnCreationOffline == null) {
        break missingId;
      }

      // Optional view; may be null.
      ImageView ivGuideVideo = ViewBindings.findChildViewById(rootView, R.id.ivGuideVideo);

      // id still holds btnCreationOffline through the optional lookup above; this is harmless
      // because no break can follow that lookup.
      id = R.id.layoutGuildVideo;
      ConstraintLayout layoutGuildVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuildVideo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AutoLoadMoreRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      RocketSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      MultiStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tutorialGuideView;
      TutorialGuideView tutorialGuideView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialGuideView == null) {
        break missingId;
      }

      id = R.id.tvAiCreationSubtitle;
      TextView tvAiCreationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCreationSubtitle == null) {
        break missingId;
      }

      id = R.id.tvAiCreationTitle;
      TextView tvAiCreationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCreationTitle == null) {
        break missingId;
      }

      id = R.id.tvMyCreation;
      RocketTextView tvMyCreation = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCreation == null) {
        break missingId;
      }

      id = R.id.tvT2mSubTitle;
      TextView tvT2mSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvT2mSubTitle == null) {
        break missingId;
      }

      id = R.id.tvT2mTitle;
      TextView tvT2mTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvT2mTitle == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; ivGuideVideo is passed through exactly
      // as found, possibly null.
      return new CreationListBinding((LinearLayout) rootView, appbar, btnCreation,
          btnCreationOffline, ivGuideVideo, layoutGuildVideo, recyclerView, refreshLayout,
          stateLayout, tutorialGuideView, tvAiCreationSubtitle, tvAiCreationTitle, tvMyCreation,
          tvT2mSubTitle, tvT2mTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/recyclerView rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing required view surfaces as this NullPointerException type, so code that wants
    // to catch a layout mismatch must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
