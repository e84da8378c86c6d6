/*
 * Binds the video_clip_widget layout, keeping final references to its LinearLayout root, fourteen
 * child views, and a second reference to the root. inflate builds the tree and hands it to bind.
 * bind looks up each child id in a fixed order and constructs the binding only once all fourteen
 * are found. Four children are plain View fields and are not cast, while the rest are cast to
 * their declared classes. A missing id ends binding with a NullPointerException naming that id,
 * and a wrong view class ends it with a ClassCastException.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class VideoClipWidgetBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root of the inflated tree. bind casts it to LinearLayout twice, once for this field and
   * once for rootLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * clipDragTouchView, leftFixDragView, noScrollFilterView and rightFixDragView are plain View
   * fields. bind accepts any view class under those ids.
   */
  @NonNull
  public final View clipDragTouchView;

  @NonNull
  public final ImageView clipPlayProgressBar;

  @NonNull
  public final RelativeLayout frameLeft;

  @NonNull
  public final ImageView frameLeftIv;

  @NonNull
  public final RelativeLayout frameRight;

  @NonNull
  public final ImageView frameRightIv;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final View leftFixDragView;

  /**
   * The same object as rootView. bind assigns it by casting the root, not by an id lookup, so both
   * fields always refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View noScrollFilterView;

  /**
   * Cast to RecyclerView in bind. The element under this id must be a RecyclerView or a subclass.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final View rightFixDragView;

  @NonNull
  public final RocketTextView tvCancel;

  @NonNull
  public final RocketTextView tvSave;

  @NonNull
  public final TextView tvTime;

  /**
   * Parameters follow field order, with rootLayout between leftFixDragView and noScrollFilterView.
   * Direct callers must match this order. Several neighbouring parameters share the View or
   * ImageView type, so a swap would still compile.
   */
  public VideoClipWidgetBinding(@NonNull LinearLayout rootView, @NonNull View clipDragTouchView,
      @NonNull ImageView clipPlayProgressBar, @NonNull RelativeLayout frameLeft,
      @NonNull ImageView frameLeftIv, @NonNull RelativeLayout frameRight,
      @NonNull ImageView frameRightIv, @NonNull ImageView ivState, @NonNull View leftFixDragView,
      @NonNull LinearLayout rootLayout, @NonNull View noScrollFilterView,
      @NonNull RecyclerView recyclerview, @NonNull View rightFixDragView,
      @NonNull RocketTextView tvCancel, @NonNull RocketTextView tvSave, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clipDragTouchView = clipDragTouchView;
    this.clipPlayProgressBar = clipPlayProgressBar;
    this.frameLeft = frameLeft;
    this.frameLeftIv = frameLeftIv;
    this.frameRight = frameRight;
    this.frameRightIv = frameRightIv;
    this.ivState = ivState;
    this.leftFixDragView = leftFixDragView;
    this.rootLayout = rootLayout;
    this.noScrollFilterView = noScrollFilterView;
    this.recyclerview = recyclerview;
    this.rightFixDragView = rightFixDragView;
    this.tvCancel = tvCancel;
    this.tvSave = tvSave;
    this.tvTime = tvTime;
  }

  /**
   * Returns rootView, the same object rootLayout holds.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoClipWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout params.
    // The next lines attach only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.video_clip_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoClipWidgetBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // The layout ids here use underscores, as in clip_drag_touch_view, while the fields use
      // camel case. The lookup goes by the R.id constant, not by the field name.
      id = R.id.clip_drag_touch_view;
      View clipDragTouchView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clipDragTouchView == null) {
        break missingId;
      }

      id = R.id.clip_play_progress_bar;
      ImageView clipPlayProgressBar = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clipPlayProgressBar == null) {
        break missingId;
      }

      id = R.id.frame_left;
      RelativeLayout frameLeft = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameLeft == null) {
        break missingId;
      }

      id = R.id.frame_left_iv;
      ImageView frameLeftIv = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameLeftIv == null) {
        break missingId;
      }

      id = R.id.frame_right;
      RelativeLayout frameRight = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameRight == null) {
        break missingId;
      }

      id = R.id.frame_right_iv;
      ImageView frameRightIv = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frameRightIv == null) {
        break missingId;
      }

      id = R.id.ivState;
      ImageView ivState = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.leftFixDragView;
      View leftFixDragView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftFixDragView == null) {
        break missingId;
      }

      // There is no lookup and no break here, because rootLayout is the root itself. id keeps
      // leftFixDragView's value until the next step. A root that is not a LinearLayout throws
      // ClassCastException at this line.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.noScrollFilterView;
      View noScrollFilterView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (noScrollFilterView == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.rightFixDragView;
      View rightFixDragView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightFixDragView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      RocketTextView tvCancel = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvSave;
      RocketTextView tvSave = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. The root passed here is the same object already
      // cast into rootLayout.
      return new VideoClipWidgetBinding((LinearLayout) rootView, clipDragTouchView,
          clipPlayProgressBar, frameLeft, frameLeftIv, frameRight, frameRightIv, ivState,
          leftFixDragView, rootLayout, noScrollFilterView, recyclerview, rightFixDragView, tvCancel,
          tvSave, tvTime);
    }
    // Example: every view through rightFixDragView is found but tvCancel is not. id holds
    // R.id.tvCancel, and the message names it. tvSave and tvTime are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
