/*
 * Wraps a LinearLayout root that has no child views to look up. Both inflate overloads build
 * activity_debug_instrument_chord and end in bind, which only checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the empty instrument chord debug screen. inflate reads activity_debug_instrument_chord.
 */
public final class ActivityDebugInstrumentChordBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ActivityDebugInstrumentChordBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugInstrumentChordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugInstrumentChordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debug_instrument_chord, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugInstrumentChordBinding bind(@NonNull View rootView) {
    // A null root fails here; the cast below would let null through into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is any other View type.
    return new ActivityDebugInstrumentChordBinding((LinearLayout) rootView);
  }
}
