/*
 * Binds the ai_creation_empty_cell layout: a ConstraintLayout root with an
 * AutoLoadMoreRecycleView, a NestedScrollView and two RocketTextViews. inflate builds the layout
 * and passes it to bind. bind looks up the four children by id in order and throws with the first
 * missing one's resource name; otherwise it casts the root and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;

public final class EmptyCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the id name recyclerView. The search covers only this root's subtree, so another
   * layout using the same id does not affect the result.
   */
  @NonNull
  public final AutoLoadMoreRecycleView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RocketTextView tvEmptyTitle;

  @NonNull
  public final RocketTextView tvTitle;

  public EmptyCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoLoadMoreRecycleView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull RocketTextView tvEmptyTitle, @NonNull RocketTextView tvTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the new root; attaching, if asked for, happens
    // through addView below.
    View root = inflater.inflate(R.layout.ai_creation_empty_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyCellBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      AutoLoadMoreRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Here the scroll view is a child found by id, so it is a separate object from rootView.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      RocketTextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all four views are found. A root of another class throws a
      // ClassCastException rather than the missing-view error.
      return new EmptyCellBinding((ConstraintLayout) rootView, recyclerView, scrollView,
          tvEmptyTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
