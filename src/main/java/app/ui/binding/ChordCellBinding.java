/*
 * Wraps the chord_21_item_cell layout. inflate builds the view tree and hands its root to bind,
 * which finds the single textView child and casts the root to FrameLayout. A missing child goes
 * through missing, which always throws, so every returned binding holds both views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * Views of the chord_21_item_cell layout (Chord21ItemCell). Every field is non-null
 * when built through bind or inflate.
 */
public final class ChordCellBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public final android.widget.TextView textView;

  private ChordCellBinding(@NonNull FrameLayout rootView, android.widget.TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChordCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChordCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so the returned view is the cell, not the parent; a parent here only
    // shapes layout params.
    View root = inflater.inflate(R.layout.chord_21_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChordCellBinding bind(@NonNull View rootView) {
    android.widget.TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
    // missing always throws, so its return type only exists to let this line compile as a return
    // statement.
    if (textView == null) return missing(rootView, R.id.textView);
    return new ChordCellBinding((FrameLayout) rootView, textView);
  }

  private static ChordCellBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
