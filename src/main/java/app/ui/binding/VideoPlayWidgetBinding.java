/*
 * Binds video_play_widget: a FrameLayout root holding twelve required children, among them a
 * media3 PlayerView, a seek bar, a clip widget and three views typed only as View. Only the
 * three-argument inflate exists, so a parent decision is always explicit. bind resolves the ids in
 * a fixed order and throws a NullPointerException naming the first absent one, so a returned
 * binding has no null field. Every id except video_view matches its field name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.features.videoRecord.VideoClipWidget;

public final class VideoPlayWidgetBinding implements ViewBinding {
  public final LinearLayout btnRecordClip;

  public final LinearLayout btnRecordRest;

  public final VideoClipWidget clipContainer;

  /**
   * Typed as plain View, so only View methods are available without a cast; the same holds for
   * hideView and pauseBg.
   */
  public final View cropBg;

  public final View hideView;

  public final ImageView ivPlayState;

  public final ImageView ivShare;

  public final LinearLayout llOpt;

  public final View pauseBg;

  public final TextView tvVideoTime;

  public final SeekBar videoSeekBar;

  /**
   * Read from the id video_view. It is the only field in this binding whose id uses an underscore.
   */
  public final PlayerView videoView;

  /**
   * bind casts the received root to FrameLayout, so the layout's top element must be that type.
   */
  public final FrameLayout root;

  public VideoPlayWidgetBinding(FrameLayout root, LinearLayout btnRecordClip,
      LinearLayout btnRecordRest, VideoClipWidget clipContainer, View cropBg, View hideView,
      ImageView ivPlayState, ImageView ivShare, LinearLayout llOpt, View pauseBg,
      TextView tvVideoTime, SeekBar videoSeekBar, PlayerView videoView) {
    this.root = root;
    this.btnRecordClip = btnRecordClip;
    this.btnRecordRest = btnRecordRest;
    this.clipContainer = clipContainer;
    this.cropBg = cropBg;
    this.hideView = hideView;
    this.ivPlayState = ivPlayState;
    this.ivShare = ivShare;
    this.llOpt = llOpt;
    this.pauseBg = pauseBg;
    this.tvVideoTime = tvVideoTime;
    this.videoSeekBar = videoSeekBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoPlayWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than the parent. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.video_play_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id always holds the last id tried. If clipContainer and videoSeekBar are both missing, the
    // third check breaks and only clipContainer is reported.
    missingId: {
      id = R.id.btnRecordClip;
      LinearLayout btnRecordClip = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordClip == null) {
        break missingId;
      }

      id = R.id.btnRecordRest;
      LinearLayout btnRecordRest = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordRest == null) {
        break missingId;
      }

      id = R.id.clipContainer;
      VideoClipWidget clipContainer = ViewBindings.findChildViewById(rootView, id);
      if (clipContainer == null) {
        break missingId;
      }

      id = R.id.cropBg;
      // The lookup is typed View, so any view class under cropBg passes; only its absence fails.
      View cropBg = ViewBindings.findChildViewById(rootView, id);
      if (cropBg == null) {
        break missingId;
      }

      id = R.id.hideView;
      View hideView = ViewBindings.findChildViewById(rootView, id);
      if (hideView == null) {
        break missingId;
      }

      id = R.id.ivPlayState;
      ImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llOpt;
      LinearLayout llOpt = ViewBindings.findChildViewById(rootView, id);
      if (llOpt == null) {
        break missingId;
      }

      id = R.id.pauseBg;
      View pauseBg = ViewBindings.findChildViewById(rootView, id);
      if (pauseBg == null) {
        break missingId;
      }

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.videoSeekBar;
      SeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      // The assignment also checks type: a view under video_view that is not a PlayerView throws
      // ClassCastException instead of the missing-id message.
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new VideoPlayWidgetBinding((FrameLayout) rootView, btnRecordClip, btnRecordRest, clipContainer, cropBg, hideView, ivPlayState, ivShare, llOpt, pauseBg, tvVideoTime, videoSeekBar, videoView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
