/*
 * Binds the text_activity layout: a LinearLayout root holding nine Buttons. The one-argument
 * inflate passes no parent and no attach; both overloads read the layout and then call bind. bind
 * searches the root for each button in the order of the fields. It returns a binding only when all
 * nine exist, and otherwise throws a NullPointerException naming the first missing id. The
 * constructor is public and stores whatever it is given, so a binding built by hand need not match
 * the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the test menu of the developer screen: BLE, classic Bluetooth, Wi-Fi, OAID and Flutter buttons. inflate reads text_activity.
 */
public final class TextActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view that bind received, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnBLE;

  @NonNull
  public final Button btnBLEClient;

  @NonNull
  public final Button btnBLEService;

  @NonNull
  public final Button btnBleNativeTest;

  @NonNull
  public final Button btnBlue;

  @NonNull
  public final Button btnGetOaid;

  @NonNull
  public final Button btnGoToWifiClient;

  @NonNull
  public final Button btnGoToWifiService;

  @NonNull
  public final Button btnJumpFlutter;

  public TextActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnBLE, @NonNull Button btnBLEClient, @NonNull Button btnBLEService, @NonNull Button btnBleNativeTest, @NonNull Button btnBlue, @NonNull Button btnGetOaid, @NonNull Button btnGoToWifiClient, @NonNull Button btnGoToWifiService, @NonNull Button btnJumpFlutter) {
    this.rootView = rootView;
    this.btnBLE = btnBLE;
    this.btnBLEClient = btnBLEClient;
    this.btnBLEService = btnBLEService;
    this.btnBleNativeTest = btnBleNativeTest;
    this.btnBlue = btnBlue;
    this.btnGetOaid = btnGetOaid;
    this.btnGoToWifiClient = btnGoToWifiClient;
    this.btnGoToWifiService = btnGoToWifiService;
    this.btnJumpFlutter = btnJumpFlutter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params. A caller
    // that adds this root to a container later must set its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The root is added by hand below,
    // and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.text_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id is set before each one. On a break, id therefore names the
    // first absent button, and the buttons after it are not searched.
    missingId: {
      id = R.id.btnBLE;
      Button btnBLE = ViewBindings.findChildViewById(rootView, id);
      if (btnBLE == null) {
        break missingId;
      }

      id = R.id.btnBLEClient;
      Button btnBLEClient = ViewBindings.findChildViewById(rootView, id);
      if (btnBLEClient == null) {
        break missingId;
      }

      id = R.id.btnBLEService;
      Button btnBLEService = ViewBindings.findChildViewById(rootView, id);
      if (btnBLEService == null) {
        break missingId;
      }

      id = R.id.btnBleNativeTest;
      Button btnBleNativeTest = ViewBindings.findChildViewById(rootView, id);
      if (btnBleNativeTest == null) {
        break missingId;
      }

      id = R.id.btnBlue;
      Button btnBlue = ViewBindings.findChildViewById(rootView, id);
      if (btnBlue == null) {
        break missingId;
      }

      id = R.id.btnGetOaid;
      Button btnGetOaid = ViewBindings.findChildViewById(rootView, id);
      if (btnGetOaid == null) {
        break missingId;
      }

      id = R.id.btnGoToWifiClient;
      Button btnGoToWifiClient = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToWifiClient == null) {
        break missingId;
      }

      id = R.id.btnGoToWifiService;
      Button btnGoToWifiService = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToWifiService == null) {
        break missingId;
      }

      id = R.id.btnJumpFlutter;
      Button btnJumpFlutter = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpFlutter == null) {
        break missingId;
      }

      return new TextActivityBinding((LinearLayout) rootView, btnBLE, btnBLEClient, btnBLEService, btnBleNativeTest, btnBlue, btnGetOaid, btnGoToWifiClient, btnGoToWifiService, btnJumpFlutter);
    }
    // Reached only through a break from the block above. getResourceName expands the id into its
    // full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
