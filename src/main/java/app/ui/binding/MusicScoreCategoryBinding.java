/*
 * Wraps the views of the music_score_category_page layout: a FrameLayout root holding an
 * AutoLoadMoreRecycleView and a MultiStateLayout. Both inflate overloads end in bind. bind looks
 * each child up by id and returns a binding only when every child is found. Otherwise it throws a
 * NullPointerException that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of music_score_category_page: one playlist page of the 弹唱 tab, its song list inside a
 * state layout.
 */
public final class MusicScoreCategoryBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AutoLoadMoreRecycleView recyclerView;

  @NonNull
  public final MultiStateLayout stateLayout;

  public MusicScoreCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull AutoLoadMoreRecycleView recyclerView, @NonNull MultiStateLayout stateLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicScoreCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicScoreCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent is used only to build the root's layout params. The root is
    // added by hand below, which means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.music_score_category_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicScoreCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. A break out of this block therefore leaves id at
    // the first view not found, and the message below names that view.
    missingId: {
      id = R.id.recyclerView;
      AutoLoadMoreRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      MultiStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another type throws
      // ClassCastException.
      return new MusicScoreCategoryBinding((FrameLayout) rootView, recyclerView, stateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
