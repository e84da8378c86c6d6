/*
 * Exposes the views of the voice_to_music_cell layout as final fields. Both inflate overloads
 * inflate that layout and pass its root to bind. bind searches for each required child in turn,
 * but takes container from the root instead of searching for it. If a child is missing, bind
 * throws a NullPointerException carrying that child's resource name; otherwise it calls the
 * constructor, whose argument order must match the field list. Several fields use view classes
 * from the app itself, and bind assigns the looked-up views to those types, so the layout must
 * declare the matching classes at those ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.main.voice.VoiceToMusicBottomCell;
import com.evnofen.aimusic.main.voice.WaveLineView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the voice recording screen: twenty-two named views plus the root. container is the root
 * itself, so container and rootView are the same object. inflate reads
 * voice_to_music_cell.
 */
public final class VoiceRecordingBinding implements ViewBinding {
  /**
   * rootView is what getRoot returns; it comes from the same cast as container.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final RelativeLayout btnRecord;

  @NonNull
  public final ImageView btnRetry;

  /**
   * container is never searched for by id, so a missing-view error can never name it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout clTitleView;

  @NonNull
  public final ImageView imgVoicePannel;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView loadingImg;

  @NonNull
  public final TextView loadingTips;

  @NonNull
  public final TextView loadingTxt;

  /**
   * mStatusBarView keeps its m prefix even as a public field, and bind finds it under an id of the
   * same spelling.
   */
  @NonNull
  public final StatusBarView mStatusBarView;

  /**
   * micSpace is typed as the androidx legacy Space, so the view at this id must be that class and
   * not android.widget.Space; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Space micSpace;

  @NonNull
  public final TextView recordTimeTxt;

  @NonNull
  public final RelativeLayout recordTips;

  @NonNull
  public final ConstraintLayout recordingBottomLayout;

  @NonNull
  public final ImageView recordingImg;

  @NonNull
  public final RelativeLayout recordingLayout;

  @NonNull
  public final TextView retryTxt;

  @NonNull
  public final TextView tvSuccessTips;

  @NonNull
  public final VoiceToMusicBottomCell voiceToMusicBottomCell;

  /**
   * vtcRecordingPannelBg and pulseView are typed only as View, so any view class at their ids
   * satisfies bind.
   */
  @NonNull
  public final View vtcRecordingPannelBg;

  @NonNull
  public final WaveLineView waveLineView;

  @NonNull
  public final View pulseView;

  /**
   * Takes the root and then twenty-three children, container included, in field order, and stores
   * them without checks. Adding a child means changing this list, the fields and bind together.
   */
  public VoiceRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPlay, @NonNull RelativeLayout btnRecord, @NonNull ImageView btnRetry,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout clTitleView,
      @NonNull ImageView imgVoicePannel,
      @NonNull ImageView ivRecord, @NonNull ImageView loadingImg, @NonNull TextView loadingTips,
      @NonNull TextView loadingTxt, @NonNull StatusBarView mStatusBarView, @NonNull Space micSpace,
      @NonNull TextView recordTimeTxt, @NonNull RelativeLayout recordTips,
      @NonNull ConstraintLayout recordingBottomLayout, @NonNull ImageView recordingImg,
      @NonNull RelativeLayout recordingLayout, @NonNull TextView retryTxt,
      @NonNull TextView tvSuccessTips, @NonNull VoiceToMusicBottomCell voiceToMusicBottomCell,
      @NonNull View vtcRecordingPannelBg, @NonNull WaveLineView waveLineView,
      @NonNull View pulseView) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.btnRetry = btnRetry;
    this.container = container;
    this.clTitleView = clTitleView;
    this.imgVoicePannel = imgVoicePannel;
    this.ivRecord = ivRecord;
    this.loadingImg = loadingImg;
    this.loadingTips = loadingTips;
    this.loadingTxt = loadingTxt;
    this.mStatusBarView = mStatusBarView;
    this.micSpace = micSpace;
    this.recordTimeTxt = recordTimeTxt;
    this.recordTips = recordTips;
    this.recordingBottomLayout = recordingBottomLayout;
    this.recordingImg = recordingImg;
    this.recordingLayout = recordingLayout;
    this.retryTxt = retryTxt;
    this.tvSuccessTips = tvSuccessTips;
    this.voiceToMusicBottomCell = voiceToMusicBottomCell;
    this.vtcRecordingPannelBg = vtcRecordingPannelBg;
    this.waveLineView = waveLineView;
    this.pulseView = pulseView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind cast from its argument, which is also the view
    // inflate added to parent when attachToParent was true.
    return rootView;
  }

  @NonNull
  public static VoiceRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached and without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // The inflater never attaches the tree itself; addView below does that when asked, and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.voice_to_music_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRecordingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run in field order, and the first miss ends the search. For example, if both
    // recordTips and waveLineView are missing, recordTips is looked up first, so the error names
    // it, and waveLineView is never searched for.
    missingId: {
      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      RelativeLayout btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      ImageView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // The cast comes after three lookups, so a root of the wrong type throws ClassCastException
      // only if btnPlay, btnRecord and btnRetry were all found; an earlier miss still gives the
      // missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.clTitleView;
      ConstraintLayout clTitleView = ViewBindings.findChildViewById(rootView, id);
      if (clTitleView == null) {
        break missingId;
      }

      id = R.id.imgVoicePannel;
      ImageView imgVoicePannel = ViewBindings.findChildViewById(rootView, id);
      if (imgVoicePannel == null) {
        break missingId;
      }

      id = R.id.ivRecord;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.loadingImg;
      ImageView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.loadingTips;
      TextView loadingTips = ViewBindings.findChildViewById(rootView, id);
      if (loadingTips == null) {
        break missingId;
      }

      id = R.id.loadingTxt;
      TextView loadingTxt = ViewBindings.findChildViewById(rootView, id);
      if (loadingTxt == null) {
        break missingId;
      }

      id = R.id.mStatusBarView;
      StatusBarView mStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (mStatusBarView == null) {
        break missingId;
      }

      id = R.id.micSpace;
      Space micSpace = ViewBindings.findChildViewById(rootView, id);
      if (micSpace == null) {
        break missingId;
      }

      id = R.id.recordTimeTxt;
      TextView recordTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (recordTimeTxt == null) {
        break missingId;
      }

      id = R.id.recordTips;
      RelativeLayout recordTips = ViewBindings.findChildViewById(rootView, id);
      if (recordTips == null) {
        break missingId;
      }

      id = R.id.recordingBottomLayout;
      ConstraintLayout recordingBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordingBottomLayout == null) {
        break missingId;
      }

      id = R.id.recordingImg;
      ImageView recordingImg = ViewBindings.findChildViewById(rootView, id);
      if (recordingImg == null) {
        break missingId;
      }

      id = R.id.recordingLayout;
      RelativeLayout recordingLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordingLayout == null) {
        break missingId;
      }

      id = R.id.retryTxt;
      TextView retryTxt = ViewBindings.findChildViewById(rootView, id);
      if (retryTxt == null) {
        break missingId;
      }

      id = R.id.tvSuccessTips;
      TextView tvSuccessTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessTips == null) {
        break missingId;
      }

      id = R.id.voiceToMusicBottomCell;
      // The lookup returns whatever view has this id, and the assignment casts it to
      // VoiceToMusicBottomCell, so a view of another class at this id throws ClassCastException
      // rather than the missing-view error.
      VoiceToMusicBottomCell voiceToMusicBottomCell = ViewBindings.findChildViewById(rootView, id);
      if (voiceToMusicBottomCell == null) {
        break missingId;
      }

      id = R.id.vtcRecordingPannelBg;
      View vtcRecordingPannelBg = ViewBindings.findChildViewById(rootView, id);
      if (vtcRecordingPannelBg == null) {
        break missingId;
      }

      id = R.id.waveLineView;
      WaveLineView waveLineView = ViewBindings.findChildViewById(rootView, id);
      if (waveLineView == null) {
        break missingId;
      }

      // pulseView is checked last, so the error names it only when every other child is present.
      id = R.id.pulseView;
      View pulseView = ViewBindings.findChildViewById(rootView, id);
      if (pulseView == null) {
        break missingId;
      }

      // The root is cast again here for rootView; container, passed alongside it, is the result of
      // the earlier cast of the same object.
      return new VoiceRecordingBinding((ConstraintLayout) rootView, btnPlay, btnRecord, btnRetry,
          container, clTitleView, imgVoicePannel, ivRecord, loadingImg,
          loadingTips, loadingTxt, mStatusBarView, micSpace, recordTimeTxt, recordTips,
          recordingBottomLayout, recordingImg, recordingLayout, retryTxt, tvSuccessTips,
          voiceToMusicBottomCell, vtcRecordingPannelBg, waveLineView, pulseView);
    }
    // id still holds the id of the failed lookup, and getResourceName gives its full name, ending
    // for example in id/waveLineView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
