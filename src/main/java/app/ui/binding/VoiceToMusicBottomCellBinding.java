/*
 * Binds the voice_to_music_bottom_cell layout, a ConstraintLayout root with three children.
 * inflate creates the tree, attaches it to parent only when asked, and passes it to bind. bind
 * looks up btnGenSong, btnReset and rtv in that order, and either builds the binding or throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VoiceToMusicBottomCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnGenSong;

  /**
   * btnReset is a ConstraintLayout and btnGenSong a LinearLayout, not buttons, so the layout must
   * declare those container classes at these ids for the assignments in bind to succeed.
   */
  @NonNull
  public final ConstraintLayout btnReset;

  @NonNull
  public final RocketTextView rtv;

  public VoiceToMusicBottomCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnGenSong, @NonNull ConstraintLayout btnReset,
      @NonNull RocketTextView rtv) {
    this.rootView = rootView;
    this.btnGenSong = btnGenSong;
    this.btnReset = btnReset;
    this.rtv = rtv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceToMusicBottomCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; when attachToParent is true, addView needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.voice_to_music_bottom_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceToMusicBottomCellBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A missing child breaks out with id still set to it. For example, if only rtv is missing,
    // btnGenSong and btnReset are found, and the message names rtv.
    missingId: {
      id = R.id.btnGenSong;
      LinearLayout btnGenSong = ViewBindings.findChildViewById(rootView, id);
      if (btnGenSong == null) {
        break missingId;
      }

      id = R.id.btnReset;
      ConstraintLayout btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.rtv;
      RocketTextView rtv = ViewBindings.findChildViewById(rootView, id);
      if (rtv == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if bind received another
      // root type.
      return new VoiceToMusicBottomCellBinding((ConstraintLayout) rootView, btnGenSong, btnReset,
          rtv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
