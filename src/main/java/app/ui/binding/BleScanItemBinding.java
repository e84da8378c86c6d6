/*
 * Gives typed access to the four named views of the ble_scan_item_cell layout under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind finds body,
 * bottomLine, btnConnect and tvDeviceInfo in that order and returns a binding, or throws naming
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BleScanItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout body;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without a cast.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView tvDeviceInfo;

  public BleScanItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout body,
      @NonNull View bottomLine, @NonNull TextView btnConnect, @NonNull TextView tvDeviceInfo) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.btnConnect = btnConnect;
    this.tvDeviceInfo = tvDeviceInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload, so callers always choose a parent and whether to attach;
   * with attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static BleScanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ble_scan_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleScanItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // If body is found but btnConnect is not, the break leaves id at R.id.btnConnect and
    // tvDeviceInfo is never looked up.
    missingId: {
      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.tvDeviceInfo;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout, even after
      // every child lookup succeeded.
      return new BleScanItemBinding((ConstraintLayout) rootView, body, bottomLine, btnConnect,
          tvDeviceInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
