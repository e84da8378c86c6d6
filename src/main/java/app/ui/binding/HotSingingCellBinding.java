/*
 * Wraps one item_hot_singing_cell row, keeping final references to its LinearLayout root and seven
 * child views. inflate builds the row, using the given parent for layout params, and passes it to
 * bind. bind finds each child by id in a fixed order and only then constructs the binding. A
 * missing child aborts with a NullPointerException naming its id. Only the three-argument inflate
 * exists here, so callers always state the parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class HotSingingCellBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Top element of the row. bind casts the root it receives to LinearLayout, so the layout must
   * keep that type at its top.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLikeState;

  @NonNull
  public final ImageView ivSongType;

  @NonNull
  public final ImageView ivSyncState;

  @NonNull
  public final RelativeLayout rtLikeState;

  @NonNull
  public final RelativeLayout rtSyncState;

  @NonNull
  public final TextView singerTv;

  @NonNull
  public final RocketTextView songNameTv;

  /**
   * Stores the references exactly as passed, without any checks. Only bind guarantees that none of
   * them is null.
   */
  public HotSingingCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLikeState,
      @NonNull ImageView ivSongType, @NonNull ImageView ivSyncState,
      @NonNull RelativeLayout rtLikeState, @NonNull RelativeLayout rtSyncState,
      @NonNull TextView singerTv, @NonNull RocketTextView songNameTv) {
    this.rootView = rootView;
    this.ivLikeState = ivLikeState;
    this.ivSongType = ivSongType;
    this.ivSyncState = ivSyncState;
    this.rtLikeState = rtLikeState;
    this.rtSyncState = rtSyncState;
    this.singerTv = singerTv;
    this.songNameTv = songNameTv;
  }

  /**
   * Returns the same LinearLayout passed to the constructor, without any new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotSingingCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while parent still supplies layout params.
    // Attaching is done by the next lines only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_hot_singing_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotSingingCellBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a break leaves the block it names the view that was not
    // found.
    int id;
    // A break from any step jumps past the return to the throw below. The remaining lookups are
    // skipped, so only the first absent id is reported.
    missingId: {
      id = R.id.ivLikeState;
      ImageView ivLikeState = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivLikeState == null) {
        break missingId;
      }

      id = R.id.ivSongType;
      ImageView ivSongType = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivSongType == null) {
        break missingId;
      }

      id = R.id.ivSyncState;
      ImageView ivSyncState = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivSyncState == null) {
        break missingId;
      }

      id = R.id.rtLikeState;
      RelativeLayout rtLikeState = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rtLikeState == null) {
        break missingId;
      }

      id = R.id.rtSyncState;
      RelativeLayout rtSyncState = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rtSyncState == null) {
        break missingId;
      }

      id = R.id.singerTv;
      TextView singerTv = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (singerTv == null) {
        break missingId;
      }

      id = R.id.songNameTv;
      RocketTextView songNameTv = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (songNameTv == null) {
        break missingId;
      }

      // Reached only when all seven children are found. The root is cast here, so a
      // non-LinearLayout root fails with ClassCastException rather than the missing-view error.
      return new HotSingingCellBinding((LinearLayout) rootView, ivLikeState, ivSongType,
          ivSyncState, rtLikeState, rtSyncState, singerTv, songNameTv);
    }
    // Example: ivLikeState and ivSongType are found but ivSyncState is not. id still holds
    // R.id.ivSyncState, and the thrown message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
