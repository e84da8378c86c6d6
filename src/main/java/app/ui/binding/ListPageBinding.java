/*
 * Binds the list_page layout: a LinearLayout root holding eleven views. These include an
 * AutoLoadMoreRecycleView, a MultiStateLayout, four LinearLayouts, and several text and image
 * views. Only the inflate form with a parent and an attach flag exists, and it hands the new root
 * to bind. bind resolves the eleven ids in a fixed order and stops at the first absent one to
 * throw with its resource name. On success it casts the root and fills every final field through
 * the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;

public final class ListPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chooseIv;

  @NonNull
  public final LinearLayout chooseLayout;

  @NonNull
  public final LinearLayout defaultLayout;

  @NonNull
  public final AutoLoadMoreRecycleView mRecyclerView;

  @NonNull
  public final TextView musicScoreCountTv;

  @NonNull
  public final TextView musicScoreCountTv2;

  @NonNull
  public final TextView optCompletedTv;

  /**
   * Held as a LinearLayout, so the view with id selectedAllTv in the layout must be one. Otherwise
   * the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final LinearLayout selectedAllTv;

  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final MultiStateLayout stateLayout;

  /**
   * Held as a TextView, so the layout element with id syncAllBtn must be a TextView or a subclass
   * of it.
   */
  @NonNull
  public final TextView syncAllBtn;

  public ListPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView chooseIv,
      @NonNull LinearLayout chooseLayout, @NonNull LinearLayout defaultLayout,
      @NonNull AutoLoadMoreRecycleView mRecyclerView, @NonNull TextView musicScoreCountTv,
      @NonNull TextView musicScoreCountTv2, @NonNull TextView optCompletedTv,
      @NonNull LinearLayout selectedAllTv, @NonNull ImageView selectedIv,
      @NonNull MultiStateLayout stateLayout, @NonNull TextView syncAllBtn) {
    this.rootView = rootView;
    this.chooseIv = chooseIv;
    this.chooseLayout = chooseLayout;
    this.defaultLayout = defaultLayout;
    this.mRecyclerView = mRecyclerView;
    this.musicScoreCountTv = musicScoreCountTv;
    this.musicScoreCountTv2 = musicScoreCountTv2;
    this.optCompletedTv = optCompletedTv;
    this.selectedAllTv = selectedAllTv;
    this.selectedIv = selectedIv;
    this.stateLayout = stateLayout;
    this.syncAllBtn = syncAllBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the list_page root itself. The parent only supplies
    // layout params, and addView below does the attach.
    View root = inflater.inflate(R.layout.list_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      // If the layout repeats an id, the lookup returns the first match found while walking the
      // root's children in order, so only that view is bound.
      id = R.id.chooseIv;
      ImageView chooseIv = ViewBindings.findChildViewById(rootView, id);
      if (chooseIv == null) {
        break missingId;
      }

      id = R.id.chooseLayout;
      LinearLayout chooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseLayout == null) {
        break missingId;
      }

      id = R.id.defaultLayout;
      LinearLayout defaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultLayout == null) {
        break missingId;
      }

      // Typed as AutoLoadMoreRecycleView, so a plain RecyclerView under this id would fail the
      // assignment.
      id = R.id.mRecyclerView;
      AutoLoadMoreRecycleView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.musicScoreCountTv;
      TextView musicScoreCountTv = ViewBindings.findChildViewById(rootView, id);
      if (musicScoreCountTv == null) {
        break missingId;
      }

      id = R.id.musicScoreCountTv2;
      TextView musicScoreCountTv2 = ViewBindings.findChildViewById(rootView, id);
      if (musicScoreCountTv2 == null) {
        break missingId;
      }

      id = R.id.optCompletedTv;
      TextView optCompletedTv = ViewBindings.findChildViewById(rootView, id);
      if (optCompletedTv == null) {
        break missingId;
      }

      id = R.id.selectedAllTv;
      LinearLayout selectedAllTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedAllTv == null) {
        break missingId;
      }

      id = R.id.selectedIv;
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      // Each lookup searches the whole subtree, so views nested inside stateLayout or the other
      // containers still satisfy their ids.
      id = R.id.stateLayout;
      MultiStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.syncAllBtn;
      TextView syncAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncAllBtn == null) {
        break missingId;
      }

      // The root cast comes last, after all eleven lookups. A root of the wrong type is therefore
      // reported as a ClassCastException rather than as a missing id.
      return new ListPageBinding((LinearLayout) rootView, chooseIv, chooseLayout, defaultLayout,
          mRecyclerView, musicScoreCountTv, musicScoreCountTv2, optCompletedTv, selectedAllTv,
          selectedIv, stateLayout, syncAllBtn);
    }
    // For example, a layout without optCompletedTv reaches this line with id equal to
    // R.id.optCompletedTv, and the message ends with that id's package:id/optCompletedTv name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
