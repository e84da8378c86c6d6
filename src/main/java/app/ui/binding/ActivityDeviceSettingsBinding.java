/*
 * Gathers the device settings screen's twenty-nine child views, plus its LinearLayout root, into
 * typed fields. inflate builds the tree from activity_device_settings and optionally attaches it
 * to a parent. It then calls bind, which looks up every id in field order and hands the results to
 * the private constructor. The first id bind cannot find ends the call through missing, which
 * throws a NullPointerException naming that id, so a binding exists only when every lookup has
 * succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * Views of the activity_device_settings layout (DeviceSettingsActivity). Every field is non-null
 * when built through bind or inflate.
 */
public final class ActivityDeviceSettingsBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns this same instance.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under R.id.closeButton binds, and callers get only View
   * methods such as click listeners.
   */
  public final View closeButton;

  public final android.widget.ImageView copyIdImage;

  public final android.widget.TextView deviceIdText;

  public final android.widget.TextView devicePowerText;

  public final android.widget.TextView deviceVolumeText;

  /**
   * Declared EditText, so the view under R.id.editNameImage must be an EditText or a subclass, or
   * bind fails with ClassCastException.
   */
  public final android.widget.EditText editNameImage;

  /**
   * The one container field typed ConstraintLayout; layoutReset, layoutWifi and the four ll fields
   * are LinearLayouts.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout layoutCheckUpdate;

  public final android.widget.LinearLayout layoutReset;

  public final android.widget.LinearLayout layoutWifi;

  /**
   * llBopianyanzou, llDevicePower, llDeviceVolume and llZhibanchuxian are LinearLayouts. A layout
   * entry of another container class under these ids fails bind with ClassCastException.
   */
  public final android.widget.LinearLayout llBopianyanzou;

  public final android.widget.LinearLayout llDevicePower;

  public final android.widget.LinearLayout llDeviceVolume;

  public final android.widget.LinearLayout llZhibanchuxian;

  public final android.widget.TextView newVersionText;

  public final android.widget.TextView titleText;

  /**
   * The Off, On and Tips TextViews for Bopianyanzou each have their own id and are checked
   * separately in bind. The Zhibanchuxian trio follows the same pattern.
   */
  public final android.widget.TextView tvBopianyanzouOff;

  public final android.widget.TextView tvBopianyanzouOn;

  public final android.widget.TextView tvBopianyanzouTips;

  public final android.widget.TextView tvDeviceBrightnessModeInside;

  public final android.widget.TextView tvDeviceBrightnessModeOutside;

  /**
   * tvDisconnect and wifiName use the app's RocketTextView, so the layout must supply that class,
   * or a subclass, under these ids.
   */
  public final com.evnofen.aimusic.base.RocketTextView tvDisconnect;

  public final android.widget.TextView tvZhibanchuxianOff;

  public final android.widget.TextView tvZhibanchuxianOn;

  public final android.widget.TextView tvZhibanchuxianTips;

  public final com.evnofen.aimusic.base.RocketTextView wifiName;

  /**
   * bleDisconnectedView, wifiConnectedView and wifiDisconnectedView are plain Views, so their
   * layout entries may be of any view class.
   */
  public final View bleDisconnectedView;

  public final android.widget.TextView tvWifiAddress;

  public final View wifiConnectedView;

  public final View wifiDisconnectedView;

  /**
   * Private: instances come only from bind, which passes every argument in field order after its
   * null checks. A new field must be added to the parameter list, the assignments and the call in
   * bind together.
   */
  private ActivityDeviceSettingsBinding(@NonNull LinearLayout rootView, View closeButton, android.widget.ImageView copyIdImage, android.widget.TextView deviceIdText, android.widget.TextView devicePowerText, android.widget.TextView deviceVolumeText, android.widget.EditText editNameImage, androidx.constraintlayout.widget.ConstraintLayout layoutCheckUpdate, android.widget.LinearLayout layoutReset, android.widget.LinearLayout layoutWifi, android.widget.LinearLayout llBopianyanzou, android.widget.LinearLayout llDevicePower, android.widget.LinearLayout llDeviceVolume, android.widget.LinearLayout llZhibanchuxian, android.widget.TextView newVersionText, android.widget.TextView titleText, android.widget.TextView tvBopianyanzouOff, android.widget.TextView tvBopianyanzouOn, android.widget.TextView tvBopianyanzouTips, android.widget.TextView tvDeviceBrightnessModeInside, android.widget.TextView tvDeviceBrightnessModeOutside, com.evnofen.aimusic.base.RocketTextView tvDisconnect, android.widget.TextView tvZhibanchuxianOff, android.widget.TextView tvZhibanchuxianOn, android.widget.TextView tvZhibanchuxianTips, com.evnofen.aimusic.base.RocketTextView wifiName, View bleDisconnectedView, android.widget.TextView tvWifiAddress, View wifiConnectedView, View wifiDisconnectedView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.copyIdImage = copyIdImage;
    this.deviceIdText = deviceIdText;
    this.devicePowerText = devicePowerText;
    this.deviceVolumeText = deviceVolumeText;
    this.editNameImage = editNameImage;
    this.layoutCheckUpdate = layoutCheckUpdate;
    this.layoutReset = layoutReset;
    this.layoutWifi = layoutWifi;
    this.llBopianyanzou = llBopianyanzou;
    this.llDevicePower = llDevicePower;
    this.llDeviceVolume = llDeviceVolume;
    this.llZhibanchuxian = llZhibanchuxian;
    this.newVersionText = newVersionText;
    this.titleText = titleText;
    this.tvBopianyanzouOff = tvBopianyanzouOff;
    this.tvBopianyanzouOn = tvBopianyanzouOn;
    this.tvBopianyanzouTips = tvBopianyanzouTips;
    this.tvDeviceBrightnessModeInside = tvDeviceBrightnessModeInside;
    this.tvDeviceBrightnessModeOutside = tvDeviceBrightnessModeOutside;
    this.tvDisconnect = tvDisconnect;
    this.tvZhibanchuxianOff = tvZhibanchuxianOff;
    this.tvZhibanchuxianOn = tvZhibanchuxianOn;
    this.tvZhibanchuxianTips = tvZhibanchuxianTips;
    this.wifiName = wifiName;
    this.bleDisconnectedView = bleDisconnectedView;
    this.tvWifiAddress = tvWifiAddress;
    this.wifiConnectedView = wifiConnectedView;
    this.wifiDisconnectedView = wifiDisconnectedView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object bind received, already typed as LinearLayout.
    return rootView;
  }

  /**
   * Shortcut for a root with no parent: delegates with null and false, so nothing is attached and
   * no parent supplies the root's layout params.
   */
  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, when given, only supplies layout params here; attachment happens below.
    View root = inflater.inflate(R.layout.activity_device_settings, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent. The root is added before bind, so it remains
      // in parent if bind then throws.
      parent.addView(root);
    }
    // bind does every lookup; inflate adds only the tree creation and the optional attachment.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding bind(@NonNull View rootView) {
    // Lookups run in field order, so when several ids are absent the message names the first one
    // in this sequence, closeButton before copyIdImage and so on.
    View closeButton = ViewBindings.findChildViewById(rootView, R.id.closeButton);
    // missing never returns normally. Writing return keeps each check to one line and ends bind
    // without building a binding.
    if (closeButton == null) return missing(rootView, R.id.closeButton);
    android.widget.ImageView copyIdImage = ViewBindings.findChildViewById(rootView, R.id.copyIdImage);
    if (copyIdImage == null) return missing(rootView, R.id.copyIdImage);
    android.widget.TextView deviceIdText = ViewBindings.findChildViewById(rootView, R.id.deviceIdText);
    if (deviceIdText == null) return missing(rootView, R.id.deviceIdText);
    android.widget.TextView devicePowerText = ViewBindings.findChildViewById(rootView, R.id.devicePowerText);
    if (devicePowerText == null) return missing(rootView, R.id.devicePowerText);
    android.widget.TextView deviceVolumeText = ViewBindings.findChildViewById(rootView, R.id.deviceVolumeText);
    if (deviceVolumeText == null) return missing(rootView, R.id.deviceVolumeText);
    android.widget.EditText editNameImage = ViewBindings.findChildViewById(rootView, R.id.editNameImage);
    if (editNameImage == null) return missing(rootView, R.id.editNameImage);
    // A view of another class under this id throws ClassCastException at this assignment; only an
    // absent id gives null.
    androidx.constraintlayout.widget.ConstraintLayout layoutCheckUpdate = ViewBindings.findChildViewById(rootView, R.id.layoutCheckUpdate);
    if (layoutCheckUpdate == null) return missing(rootView, R.id.layoutCheckUpdate);
    android.widget.LinearLayout layoutReset = ViewBindings.findChildViewById(rootView, R.id.layoutReset);
    if (layoutReset == null) return missing(rootView, R.id.layoutReset);
    android.widget.LinearLayout layoutWifi = ViewBindings.findChildViewById(rootView, R.id.layoutWifi);
    if (layoutWifi == null) return missing(rootView, R.id.layoutWifi);
    android.widget.LinearLayout llBopianyanzou = ViewBindings.findChildViewById(rootView, R.id.llBopianyanzou);
    if (llBopianyanzou == null) return missing(rootView, R.id.llBopianyanzou);
    android.widget.LinearLayout llDevicePower = ViewBindings.findChildViewById(rootView, R.id.llDevicePower);
    if (llDevicePower == null) return missing(rootView, R.id.llDevicePower);
    android.widget.LinearLayout llDeviceVolume = ViewBindings.findChildViewById(rootView, R.id.llDeviceVolume);
    if (llDeviceVolume == null) return missing(rootView, R.id.llDeviceVolume);
    android.widget.LinearLayout llZhibanchuxian = ViewBindings.findChildViewById(rootView, R.id.llZhibanchuxian);
    if (llZhibanchuxian == null) return missing(rootView, R.id.llZhibanchuxian);
    android.widget.TextView newVersionText = ViewBindings.findChildViewById(rootView, R.id.newVersionText);
    if (newVersionText == null) return missing(rootView, R.id.newVersionText);
    android.widget.TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
    if (titleText == null) return missing(rootView, R.id.titleText);
    android.widget.TextView tvBopianyanzouOff = ViewBindings.findChildViewById(rootView, R.id.tvBopianyanzouOff);
    if (tvBopianyanzouOff == null) return missing(rootView, R.id.tvBopianyanzouOff);
    android.widget.TextView tvBopianyanzouOn = ViewBindings.findChildViewById(rootView, R.id.tvBopianyanzouOn);
    if (tvBopianyanzouOn == null) return missing(rootView, R.id.tvBopianyanzouOn);
    android.widget.TextView tvBopianyanzouTips = ViewBindings.findChildViewById(rootView, R.id.tvBopianyanzouTips);
    if (tvBopianyanzouTips == null) return missing(rootView, R.id.tvBopianyanzouTips);
    android.widget.TextView tvDeviceBrightnessModeInside = ViewBindings.findChildViewById(rootView, R.id.tvDeviceBrightnessModeInside);
    if (tvDeviceBrightnessModeInside == null) return missing(rootView, R.id.tvDeviceBrightnessModeInside);
    android.widget.TextView tvDeviceBrightnessModeOutside = ViewBindings.findChildViewById(rootView, R.id.tvDeviceBrightnessModeOutside);
    if (tvDeviceBrightnessModeOutside == null) return missing(rootView, R.id.tvDeviceBrightnessModeOutside);
    // RocketTextView lookups, like this one and wifiName, fail the same way if the layout holds a
    // plain TextView under the id.
    com.evnofen.aimusic.base.RocketTextView tvDisconnect = ViewBindings.findChildViewById(rootView, R.id.tvDisconnect);
    if (tvDisconnect == null) return missing(rootView, R.id.tvDisconnect);
    android.widget.TextView tvZhibanchuxianOff = ViewBindings.findChildViewById(rootView, R.id.tvZhibanchuxianOff);
    if (tvZhibanchuxianOff == null) return missing(rootView, R.id.tvZhibanchuxianOff);
    android.widget.TextView tvZhibanchuxianOn = ViewBindings.findChildViewById(rootView, R.id.tvZhibanchuxianOn);
    if (tvZhibanchuxianOn == null) return missing(rootView, R.id.tvZhibanchuxianOn);
    android.widget.TextView tvZhibanchuxianTips = ViewBindings.findChildViewById(rootView, R.id.tvZhibanchuxianTips);
    if (tvZhibanchuxianTips == null) return missing(rootView, R.id.tvZhibanchuxianTips);
    com.evnofen.aimusic.base.RocketTextView wifiName = ViewBindings.findChildViewById(rootView, R.id.wifiName);
    if (wifiName == null) return missing(rootView, R.id.wifiName);
    // The last four lookups run after all the settings rows, so a missing id among them is
    // reported only when every earlier id was found.
    View bleDisconnectedView = ViewBindings.findChildViewById(rootView, R.id.bleDisconnectedView);
    if (bleDisconnectedView == null) return missing(rootView, R.id.bleDisconnectedView);
    android.widget.TextView tvWifiAddress = ViewBindings.findChildViewById(rootView, R.id.tvWifiAddress);
    if (tvWifiAddress == null) return missing(rootView, R.id.tvWifiAddress);
    View wifiConnectedView = ViewBindings.findChildViewById(rootView, R.id.wifiConnectedView);
    if (wifiConnectedView == null) return missing(rootView, R.id.wifiConnectedView);
    View wifiDisconnectedView = ViewBindings.findChildViewById(rootView, R.id.wifiDisconnectedView);
    if (wifiDisconnectedView == null) return missing(rootView, R.id.wifiDisconnectedView);
    // The cast throws ClassCastException when rootView is not a LinearLayout; it runs only after
    // all twenty-nine lookups succeed.
    return new ActivityDeviceSettingsBinding((LinearLayout) rootView, closeButton, copyIdImage, deviceIdText, devicePowerText, deviceVolumeText, editNameImage, layoutCheckUpdate, layoutReset, layoutWifi, llBopianyanzou, llDevicePower, llDeviceVolume, llZhibanchuxian, newVersionText, titleText, tvBopianyanzouOff, tvBopianyanzouOn, tvBopianyanzouTips, tvDeviceBrightnessModeInside, tvDeviceBrightnessModeOutside, tvDisconnect, tvZhibanchuxianOff, tvZhibanchuxianOn, tvZhibanchuxianTips, wifiName, bleDisconnectedView, tvWifiAddress, wifiConnectedView, wifiDisconnectedView);
  }

  /**
   * Declared to return the binding type so bind can write return missing(...), but it always
   * throws. getResourceName turns id into its package:type/entry name, which ends the
   * NullPointerException message.
   */
  private static ActivityDeviceSettingsBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
