/*
 * Binds the activity_ai_res_server_test layout, a NestedScrollView holding ten required child
 * views: two buttons, two seek bars, a switch and five text views. inflate creates the tree and
 * optionally attaches it to a parent. bind then resolves each id in declaration order, returning a
 * complete binding or throwing a NullPointerException that names the first absent id. The fields
 * are final and set once by the constructor, so a binding always points at the tree it was built
 * from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class SettingsBinding implements ViewBinding {
  public final Button btnApplySettings;

  public final Button btnSelectDelete;

  public final SeekBar seekBarCancelRate;

  public final SeekBar seekBarFailureRate;

  /**
   * Declared as the framework Switch class. A view under this id whose class does not extend it
   * fails the assignment in bind with a ClassCastException.
   */
  public final Switch switchEnableSimulation;

  public final TextView tvCancelRate;

  public final TextView tvDownloadingCount;

  public final TextView tvExistCount;

  public final TextView tvExistItems;

  public final TextView tvFailureRate;

  /**
   * bind casts the received root to NestedScrollView, so the layout must have that type at its top
   * level.
   */
  public final NestedScrollView root;

  /**
   * Only stores the references. The non-null guarantee on the fields comes from bind, not from
   * this constructor.
   */
  public SettingsBinding(NestedScrollView root, Button btnApplySettings, Button btnSelectDelete,
      SeekBar seekBarCancelRate, SeekBar seekBarFailureRate, Switch switchEnableSimulation,
      TextView tvCancelRate, TextView tvDownloadingCount, TextView tvExistCount,
      TextView tvExistItems, TextView tvFailureRate) {
    this.root = root;
    this.btnApplySettings = btnApplySettings;
    this.btnSelectDelete = btnSelectDelete;
    this.seekBarCancelRate = seekBarCancelRate;
    this.seekBarFailureRate = seekBarFailureRate;
    this.switchEnableSimulation = switchEnableSimulation;
    this.tvCancelRate = tvCancelRate;
    this.tvDownloadingCount = tvDownloadingCount;
    this.tvExistCount = tvExistCount;
    this.tvExistItems = tvExistItems;
    this.tvFailureRate = tvFailureRate;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so root-level layout_ attributes have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root, which bind
    // requires. When attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.activity_ai_res_server_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it names the failed view. With both
    // seekBarCancelRate and tvFailureRate missing, the third check breaks first and only
    // seekBarCancelRate is reported.
    missingId: {
      id = R.id.btnApplySettings;
      // findChildViewById looks only at descendants of rootView, and finds nothing if rootView is
      // not a ViewGroup.
      Button btnApplySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnApplySettings == null) {
        break missingId;
      }

      id = R.id.btnSelectDelete;
      Button btnSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDelete == null) {
        break missingId;
      }

      id = R.id.seekBarCancelRate;
      SeekBar seekBarCancelRate = ViewBindings.findChildViewById(rootView, id);
      if (seekBarCancelRate == null) {
        break missingId;
      }

      id = R.id.seekBarFailureRate;
      SeekBar seekBarFailureRate = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFailureRate == null) {
        break missingId;
      }

      id = R.id.switchEnableSimulation;
      Switch switchEnableSimulation = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableSimulation == null) {
        break missingId;
      }

      id = R.id.tvCancelRate;
      TextView tvCancelRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelRate == null) {
        break missingId;
      }

      id = R.id.tvDownloadingCount;
      TextView tvDownloadingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadingCount == null) {
        break missingId;
      }

      id = R.id.tvExistCount;
      TextView tvExistCount = ViewBindings.findChildViewById(rootView, id);
      if (tvExistCount == null) {
        break missingId;
      }

      id = R.id.tvExistItems;
      TextView tvExistItems = ViewBindings.findChildViewById(rootView, id);
      if (tvExistItems == null) {
        break missingId;
      }

      id = R.id.tvFailureRate;
      TextView tvFailureRate = ViewBindings.findChildViewById(rootView, id);
      if (tvFailureRate == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded, so every argument is non-null.
      return new SettingsBinding((NestedScrollView) rootView, btnApplySettings, btnSelectDelete,
          seekBarCancelRate, seekBarFailureRate, switchEnableSimulation, tvCancelRate,
          tvDownloadingCount, tvExistCount, tvExistItems, tvFailureRate);
    }
    // getResourceName yields the package:type/entry form of the id, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
