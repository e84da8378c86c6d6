/*
 * Wraps the device_connect_state_cell layout: a LinearLayout root holding one image. inflate
 * builds the layout and calls bind, which finds that image by id under the root or throws with its
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class DeviceConnectStateCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivConnectState;

  public DeviceConnectStateCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivConnectState) {
    this.rootView = rootView;
    this.ivConnectState = ivConnectState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceConnectStateCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_connect_state_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceConnectStateCellBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      // With only one required child, the error below can occur only when ivConnectState is absent
      // from the root's descendants.
      id = R.id.ivConnectState;
      ImageView ivConnectState = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, even when the image
      // was found.
      return new DeviceConnectStateCellBinding((LinearLayout) rootView, ivConnectState);
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
