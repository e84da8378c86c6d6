/*
 * Wraps the chord_lyric_widget layout so callers reach its three child views through final fields
 * instead of repeated lookups. inflate builds the view tree and passes its root to bind. bind
 * requires a RelativeLayout root, finds each child by id and throws if any one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.BounceNestedScrollView;
import com.evnofen.aimusic.lyricsign.LyricsSignTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChordLyricWidgetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View baseView;

  @NonNull
  public final LyricsSignTextView lyricTv;

  @NonNull
  public final BounceNestedScrollView scrollView;

  public ChordLyricWidgetBinding(@NonNull RelativeLayout rootView, @NonNull View baseView,
      @NonNull LyricsSignTextView lyricTv, @NonNull BounceNestedScrollView scrollView) {
    this.rootView = rootView;
    this.baseView = baseView;
    this.lyricTv = lyricTv;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChordLyricWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout params for the root. Attaching is left to
    // the next step, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.chord_lyric_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChordLyricWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id holding the first view not found.
    // If both baseView and scrollView were absent, the message would name baseView.
    missingId: {
      id = R.id.baseView;
      View baseView = ViewBindings.findChildViewById(rootView, id);
      if (baseView == null) {
        break missingId;
      }

      id = R.id.mLyricTv;
      LyricsSignTextView mLyricTv = (LyricsSignTextView) ViewBindings.findChildViewById(rootView, id);
      if (mLyricTv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      BounceNestedScrollView scrollView = (BounceNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // If the root handed to bind is not a RelativeLayout, this cast throws ClassCastException
      // instead of the missing-view exception.
      return new ChordLyricWidgetBinding((RelativeLayout) rootView, baseView, mLyricTv, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
