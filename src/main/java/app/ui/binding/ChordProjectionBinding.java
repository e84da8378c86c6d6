/*
 * Gathers typed references to twenty-nine id-bearing child views beneath a LinearLayout root,
 * checking that each one exists before building the binding. bind is the factory here: it takes a
 * root the caller has already obtained, looks up every child in a fixed order, and passes root and
 * children together to the constructor. Any lookup that comes back null stops the search and
 * raises an exception naming that id, so bind never yields a binding with some fields absent.
 * getRoot returns the same root that bind was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.JellyLinearLayout;
import com.evnofen.aimusic.features.chord.MidiContainerWidget;
import com.evnofen.aimusic.utils.StatusBarView;
import com.evnofen.aimusic.widget.PlaybackProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChordProjectionBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout. getRoot returns this object, and nothing
   * else is derived from it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout anchorContainer;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView collectIv;

  @NonNull
  public final JellyLinearLayout explain;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final ImageView gtBodyIv;

  @NonNull
  public final RelativeLayout gtLayout;

  @NonNull
  public final RelativeLayout gtScreenLayout;

  @NonNull
  public final LinearLayout llChordProjection;

  @NonNull
  public final LinearLayout llChordProjectioning;

  @NonNull
  public final RelativeLayout llConnect;

  @NonNull
  public final LinearLayout llConnectStatus;

  @NonNull
  public final LinearLayout llConnectStatusLoading;

  @NonNull
  public final LinearLayout llResSyncFail;

  @NonNull
  public final LinearLayout llResSyncLoading;

  @NonNull
  public final LinearLayout llRestoreProjectioning;

  @NonNull
  public final MidiContainerWidget mChordContainer;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final PlaybackProgressBar playerProgress;

  @NonNull
  public final JellyLinearLayout reSing;

  @NonNull
  public final ImageView recordIv;

  @NonNull
  public final JellyLinearLayout recordLL;

  @NonNull
  public final RocketTextView recordTv;

  @NonNull
  public final ImageView replay_icon_iv;

  @NonNull
  public final RocketTextView replay_tv;

  @NonNull
  public final RelativeLayout screenLayout;

  @NonNull
  public final RocketTextView songNameTv;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final RelativeLayout topScreenLayout;

  /**
   * Takes thirty views with the root first. bind's call below must match this parameter order
   * exactly, because many adjacent parameters share a type, and a swap would still compile but
   * bind the wrong view to a field.
   */
  public ChordProjectionBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout anchorContainer, @NonNull ImageView btnClose,
      @NonNull ImageView collectIv, @NonNull JellyLinearLayout explain,
      @NonNull LinearLayout functionLayout, @NonNull ImageView gtBodyIv,
      @NonNull RelativeLayout gtLayout, @NonNull RelativeLayout gtScreenLayout,
      @NonNull LinearLayout llChordProjection, @NonNull LinearLayout llChordProjectioning,
      @NonNull RelativeLayout llConnect, @NonNull LinearLayout llConnectStatus,
      @NonNull LinearLayout llConnectStatusLoading, @NonNull LinearLayout llResSyncFail,
      @NonNull LinearLayout llResSyncLoading, @NonNull LinearLayout llRestoreProjectioning,
      @NonNull MidiContainerWidget mChordContainer, @NonNull ImageView moreIv,
      @NonNull PlaybackProgressBar playerProgress, @NonNull JellyLinearLayout reSing,
      @NonNull ImageView recordIv, @NonNull JellyLinearLayout recordLL,
      @NonNull RocketTextView recordTv, @NonNull ImageView replay_icon_iv,
      @NonNull RocketTextView replay_tv, @NonNull RelativeLayout screenLayout,
      @NonNull RocketTextView songNameTv, @NonNull StatusBarView statusBarView,
      @NonNull RelativeLayout topScreenLayout) {
    // Plain assignments: no view is checked, copied or re-parented, so the fields refer to the
    // same objects that sit in the root's view tree.
    this.rootView = rootView;
    this.anchorContainer = anchorContainer;
    this.btnClose = btnClose;
    this.collectIv = collectIv;
    this.explain = explain;
    this.functionLayout = functionLayout;
    this.gtBodyIv = gtBodyIv;
    this.gtLayout = gtLayout;
    this.gtScreenLayout = gtScreenLayout;
    this.llChordProjection = llChordProjection;
    this.llChordProjectioning = llChordProjectioning;
    this.llConnect = llConnect;
    this.llConnectStatus = llConnectStatus;
    this.llConnectStatusLoading = llConnectStatusLoading;
    this.llResSyncFail = llResSyncFail;
    this.llResSyncLoading = llResSyncLoading;
    this.llRestoreProjectioning = llRestoreProjectioning;
    this.mChordContainer = mChordContainer;
    this.moreIv = moreIv;
    this.playerProgress = playerProgress;
    this.reSing = reSing;
    this.recordIv = recordIv;
    this.recordLL = recordLL;
    this.recordTv = recordTv;
    this.replay_icon_iv = replay_icon_iv;
    this.replay_tv = replay_tv;
    this.screenLayout = screenLayout;
    this.songNameTv = songNameTv;
    this.statusBarView = statusBarView;
    this.topScreenLayout = topScreenLayout;
  }

  /**
   * Satisfies ViewBinding with a covariant LinearLayout return, so callers get the root's concrete
   * type without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the layout that holds these ids. Passing a child view or an unrelated
   * layout leads either to the missing-view exception or to a ClassCastException on the final
   * cast.
   */
  @NonNull
  public static ChordProjectionBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing child can be reported by resource name.
    int id;
    // A break from any check below skips past the return to the code after this block, leaving id
    // equal to the view just searched for. With twenty-nine checks in sequence, the first absent
    // id wins. If explain and moreIv were both missing, only explain is reported, and the lookups
    // after it are never made.
    missingId: {
      id = R.id.anchorContainer;
      // findChildViewById searches the descendants of rootView at any depth, but not rootView
      // itself, and returns null when nothing carries the id.
      RelativeLayout anchorContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (anchorContainer == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.collectIv;
      ImageView collectIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (collectIv == null) {
        break missingId;
      }

      id = R.id.explain;
      // The cast comes before the null check. Casting null succeeds, so an absent view is caught
      // by the check, while a view of the wrong class under this id throws ClassCastException here
      // instead of the named-id exception.
      JellyLinearLayout explain = (JellyLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (explain == null) {
        break missingId;
      }

      id = R.id.functionLayout;
      LinearLayout functionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = R.id.gtBodyIv;
      ImageView gtBodyIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (gtBodyIv == null) {
        break missingId;
      }

      id = R.id.gtLayout;
      RelativeLayout gtLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (gtLayout == null) {
        break missingId;
      }

      id = R.id.gtScreenLayout;
      RelativeLayout gtScreenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (gtScreenLayout == null) {
        break missingId;
      }

      id = R.id.llChordProjection;
      LinearLayout llChordProjection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llChordProjection == null) {
        break missingId;
      }

      id = R.id.llChordProjectioning;
      LinearLayout llChordProjectioning = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llChordProjectioning == null) {
        break missingId;
      }

      id = R.id.llConnect;
      RelativeLayout llConnect = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (llConnect == null) {
        break missingId;
      }

      id = R.id.llConnectStatus;
      LinearLayout llConnectStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llConnectStatus == null) {
        break missingId;
      }

      id = R.id.llConnectStatusLoading;
      LinearLayout llConnectStatusLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llConnectStatusLoading == null) {
        break missingId;
      }

      id = R.id.llResSyncFail;
      LinearLayout llResSyncFail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llResSyncFail == null) {
        break missingId;
      }

      id = R.id.llResSyncLoading;
      LinearLayout llResSyncLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llResSyncLoading == null) {
        break missingId;
      }

      id = R.id.llRestoreProjectioning;
      LinearLayout llRestoreProjectioning = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRestoreProjectioning == null) {
        break missingId;
      }

      id = R.id.mChordContainer;
      // For this cast to pass, the layout must declare this custom widget class, or a subclass of
      // it, for this id.
      MidiContainerWidget mChordContainer = (MidiContainerWidget) ViewBindings.findChildViewById(rootView, id);
      if (mChordContainer == null) {
        break missingId;
      }

      id = R.id.moreIv;
      ImageView moreIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (moreIv == null) {
        break missingId;
      }

      id = R.id.playerProgress;
      PlaybackProgressBar playerProgress = (PlaybackProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (playerProgress == null) {
        break missingId;
      }

      id = R.id.reSing;
      JellyLinearLayout reSing = (JellyLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reSing == null) {
        break missingId;
      }

      id = R.id.recordIv;
      ImageView recordIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordIv == null) {
        break missingId;
      }

      id = R.id.recordLL;
      JellyLinearLayout recordLL = (JellyLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordLL == null) {
        break missingId;
      }

      id = R.id.recordTv;
      RocketTextView recordTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (recordTv == null) {
        break missingId;
      }

      // Field and local names follow the id names exactly, including the underscored
      // replay_icon_iv and replay_tv, so each lookup can be matched to its id by name.
      id = R.id.replay_icon_iv;
      ImageView replay_icon_iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (replay_icon_iv == null) {
        break missingId;
      }

      id = R.id.replay_tv;
      RocketTextView replay_tv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (replay_tv == null) {
        break missingId;
      }

      id = R.id.screenLayout;
      RelativeLayout screenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenLayout == null) {
        break missingId;
      }

      id = R.id.songNameTv;
      RocketTextView songNameTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (songNameTv == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all twenty-nine children were
      // found.
      id = R.id.topScreenLayout;
      RelativeLayout topScreenLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topScreenLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root cast to LinearLayout is the
      // only check left, and it fails with ClassCastException if bind was handed a root of another
      // class.
      return new ChordProjectionBinding((LinearLayout) rootView, anchorContainer, btnClose,
          collectIv, explain, functionLayout, gtBodyIv, gtLayout, gtScreenLayout,
          llChordProjection, llChordProjectioning, llConnect, llConnectStatus,
          llConnectStatusLoading, llResSyncFail, llResSyncLoading, llRestoreProjectioning,
          mChordContainer, moreIv, playerProgress, reSing, recordIv, recordLL, recordTv,
          replay_icon_iv, replay_tv, screenLayout, songNameTv, statusBarView, topScreenLayout);
    }
    // Reached only via a break. getResourceName turns the numeric id into a package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException instead of returning null, so a caller gets either a complete
    // binding or an exception, never a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
