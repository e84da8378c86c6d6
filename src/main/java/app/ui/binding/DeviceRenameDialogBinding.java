/*
 * Inflates the device_rename_dialog layout and collects its six id-bearing children into typed
 * fields, so dialog code can reach them without repeated lookups. The one-argument inflate
 * delegates to the three-argument form with no parent. That form inflates, optionally attaches,
 * and hands the root to bind, which checks each child in order and only then calls the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceRenameDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RocketTextView btnSaveName;

  @NonNull
  public final EditText etDeviceName;

  @NonNull
  public final ImageView imgClean;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvNameCount;

  @NonNull
  public final RocketTextView tvTitle;

  public DeviceRenameDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RocketTextView btnSaveName, @NonNull EditText etDeviceName,
      @NonNull ImageView imgClean, @NonNull TextView tvCancel, @NonNull TextView tvNameCount,
      @NonNull RocketTextView tvTitle) {
    this.rootView = rootView;
    this.btnSaveName = btnSaveName;
    this.etDeviceName = etDeviceName;
    this.imgClean = imgClean;
    this.tvCancel = tvCancel;
    this.tvNameCount = tvNameCount;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceRenameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated detached, so its layout_ attributes have no parent
    // to produce layout parameters from. attachToParent is false, so the null parent is never
    // dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceRenameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the new root rather than the parent; attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.device_rename_dialog, parent, false);
    // A true flag requires a non-null parent, because calling addView on a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceRenameDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing child can be reported by resource name.
    int id;
    // The first null lookup breaks to the throw with id naming that view. For example, a layout
    // lacking imgClean fails there, and tvCancel, tvNameCount and tvTitle are never looked up.
    missingId: {
      id = R.id.btnSaveName;
      RocketTextView btnSaveName = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSaveName == null) {
        break missingId;
      }

      id = R.id.etDeviceName;
      // A view of another class under this id throws ClassCastException here, before the null
      // check, rather than the named-id message.
      EditText etDeviceName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etDeviceName == null) {
        break missingId;
      }

      id = R.id.imgClean;
      ImageView imgClean = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgClean == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvNameCount;
      TextView tvNameCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNameCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DeviceRenameDialogBinding((ConstraintLayout) rootView, btnSaveName, etDeviceName,
          imgClean, tvCancel, tvNameCount, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
