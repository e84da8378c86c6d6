/*
 * Holds typed references to a CircularProgressBar and a TextView inside the
 * ble_electric_quantity_view layout. inflate creates the tree without attaching it during
 * inflation, optionally adds it to parent, and then calls bind. bind fetches both children by id
 * and returns the binding, or throws a NullPointerException naming the missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.features.peripheralSetting.CircularProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElectricQuantityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The view declared under this id must be a CircularProgressBar, or the typed assignment in bind
   * throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final TextView tvQuanity;

  public ElectricQuantityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar circularProgressBar, @NonNull TextView tvQuanity) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.tvQuanity = tvQuanity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElectricQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent shape the root's layout params while the
    // returned View stays the layout root.
    View root = inflater.inflate(R.layout.ble_electric_quantity_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElectricQuantityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    missingId: {
      id = R.id.circularProgressBar;
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.tvQuanity;
      TextView tvQuanity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuanity == null) {
        break missingId;
      }

      return new ElectricQuantityBinding((ConstraintLayout) rootView, circularProgressBar,
          tvQuanity);
    }
    // Reached only through a break, so id is the circularProgressBar or tvQuanity id, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
