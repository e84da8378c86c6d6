/*
 * Maps the activity_setting layout onto 39 typed child views under a LinearLayout root. inflate
 * builds the tree and hands its root to bind. bind looks up each id in a fixed order inside a
 * labeled block. Any miss breaks out with id still holding that lookup's value, and the code after
 * the block turns it into a resource name and throws. Only when every lookup succeeds does bind
 * cast the root and call the public constructor, which stores the views as given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the developer menu: the debug route buttons, the BLE and AI switches and the log and config actions. inflate reads activity_setting.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as Switch, so the layout must declare a Switch or a subclass under this id. Any other
   * widget class there makes bind throw ClassCastException.
   */
  @NonNull
  public final Switch bleConnectDebugSwitch;

  /**
   * bntAiCreationService, bntFlutterTest and bntTestGetConfig use the bnt spelling in their R.id
   * constants too. The field, the constant and the layout id must all agree, or the lookup fails.
   */
  @NonNull
  public final Button bntAiCreationService;

  @NonNull
  public final Button bntFlutterTest;

  @NonNull
  public final Button bntTestGetConfig;

  @NonNull
  public final Button btnAiPlay;

  @NonNull
  public final Button btnAiRes;

  /**
   * Despite the btn prefix, btnAuthentication, btnBleFilter, btnLiveShow and btnShowAiDebugInfo
   * are Switch fields. Switch extends CompoundButton, which extends Button, so Button-typed code
   * accepts them. Checked-state handling, though, needs the CompoundButton or Switch type.
   */
  @NonNull
  public final Switch btnAuthentication;

  @NonNull
  public final Switch btnBleFilter;

  @NonNull
  public final Button btnClearRemoteConfig;

  @NonNull
  public final Button btnCopyBLEPeripheral;

  @NonNull
  public final Button btnCopyBleController;

  @NonNull
  public final Button btnDeviceMusicScore;

  @NonNull
  public final Button btnFavorites;

  @NonNull
  public final Button btnGeci;

  @NonNull
  public final Button btnGetOaid;

  @NonNull
  public final Button btnJetpackCompose;

  @NonNull
  public final Button btnLanbeRel;

  @NonNull
  public final Switch btnLiveShow;

  @NonNull
  public final Button btnMIDIDebug;

  @NonNull
  public final Button btnMandatoryUpgradeTest;

  @NonNull
  public final Button btnMedia;

  @NonNull
  public final Button btnPressureConfig;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnProtoDebug;

  /**
   * btnProtoDebug2 is a separate id from btnProtoDebug, with its own lookup in bind, so both views
   * must exist in the layout.
   */
  @NonNull
  public final Button btnProtoDebug2;

  @NonNull
  public final Button btnProtoEncrypt;

  @NonNull
  public final Button btnServerDebug;

  @NonNull
  public final Switch btnShowAiDebugInfo;

  @NonNull
  public final Button btnWifiManager;

  /**
   * debuTv is the id as written in the layout. Changing the spelling on one side alone makes bind
   * throw.
   */
  @NonNull
  public final TextView debuTv;

  /**
   * Typed as plain View, so any widget class declared under this id binds. Callers that need a
   * specific type must cast it themselves.
   */
  @NonNull
  public final View testAiFsGenerating;

  @NonNull
  public final TextView tvAGC;

  @NonNull
  public final TextView tvDiscoverServices;

  @NonNull
  public final TextView tvMidiAllSyc;

  @NonNull
  public final TextView tvTestBleScanner;

  @NonNull
  public final TextView tvTestRecord;

  @NonNull
  public final TextView tvUpdateAGC;

  @NonNull
  public final TextView uploadLogTv;

  @NonNull
  public final TextView wifiV2State;

  /**
   * Public and unchecked: it stores the root and all 39 views exactly as passed. Most parameters
   * share the Button or TextView type, so a swapped pair compiles and silently binds the wrong
   * view. Only bind supplies non-null views in the right order.
   */
  public ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Switch bleConnectDebugSwitch, @NonNull Button bntAiCreationService, @NonNull Button bntFlutterTest, @NonNull Button bntTestGetConfig, @NonNull Button btnAiPlay, @NonNull Button btnAiRes, @NonNull Switch btnAuthentication, @NonNull Switch btnBleFilter, @NonNull Button btnClearRemoteConfig, @NonNull Button btnCopyBLEPeripheral, @NonNull Button btnCopyBleController, @NonNull Button btnDeviceMusicScore, @NonNull Button btnFavorites, @NonNull Button btnGeci, @NonNull Button btnGetOaid, @NonNull Button btnJetpackCompose, @NonNull Button btnLanbeRel, @NonNull Switch btnLiveShow, @NonNull Button btnMIDIDebug, @NonNull Button btnMandatoryUpgradeTest, @NonNull Button btnMedia, @NonNull Button btnPressureConfig, @NonNull Button btnPrivacy, @NonNull Button btnProtoDebug, @NonNull Button btnProtoDebug2, @NonNull Button btnProtoEncrypt, @NonNull Button btnServerDebug, @NonNull Switch btnShowAiDebugInfo, @NonNull Button btnWifiManager, @NonNull TextView debuTv, @NonNull View testAiFsGenerating, @NonNull TextView tvAGC, @NonNull TextView tvDiscoverServices, @NonNull TextView tvMidiAllSyc, @NonNull TextView tvTestBleScanner, @NonNull TextView tvTestRecord, @NonNull TextView tvUpdateAGC, @NonNull TextView uploadLogTv, @NonNull TextView wifiV2State) {
    this.rootView = rootView;
    this.bleConnectDebugSwitch = bleConnectDebugSwitch;
    this.bntAiCreationService = bntAiCreationService;
    this.bntFlutterTest = bntFlutterTest;
    this.bntTestGetConfig = bntTestGetConfig;
    this.btnAiPlay = btnAiPlay;
    this.btnAiRes = btnAiRes;
    this.btnAuthentication = btnAuthentication;
    this.btnBleFilter = btnBleFilter;
    this.btnClearRemoteConfig = btnClearRemoteConfig;
    this.btnCopyBLEPeripheral = btnCopyBLEPeripheral;
    this.btnCopyBleController = btnCopyBleController;
    this.btnDeviceMusicScore = btnDeviceMusicScore;
    this.btnFavorites = btnFavorites;
    this.btnGeci = btnGeci;
    this.btnGetOaid = btnGetOaid;
    this.btnJetpackCompose = btnJetpackCompose;
    this.btnLanbeRel = btnLanbeRel;
    this.btnLiveShow = btnLiveShow;
    this.btnMIDIDebug = btnMIDIDebug;
    this.btnMandatoryUpgradeTest = btnMandatoryUpgradeTest;
    this.btnMedia = btnMedia;
    this.btnPressureConfig = btnPressureConfig;
    this.btnPrivacy = btnPrivacy;
    this.btnProtoDebug = btnProtoDebug;
    this.btnProtoDebug2 = btnProtoDebug2;
    this.btnProtoEncrypt = btnProtoEncrypt;
    this.btnServerDebug = btnServerDebug;
    this.btnShowAiDebugInfo = btnShowAiDebugInfo;
    this.btnWifiManager = btnWifiManager;
    this.debuTv = debuTv;
    this.testAiFsGenerating = testAiFsGenerating;
    this.tvAGC = tvAGC;
    this.tvDiscoverServices = tvDiscoverServices;
    this.tvMidiAllSyc = tvMidiAllSyc;
    this.tvTestBleScanner = tvTestBleScanner;
    this.tvTestRecord = tvTestRecord;
    this.tvUpdateAGC = tvUpdateAGC;
    this.uploadLogTv = uploadLogTv;
    this.wifiV2State = wifiV2State;
  }

  /**
   * Returns the LinearLayout that bind cast from its argument, the view the owner shows or
   * attaches.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). There is no parent for the root's XML layout
   * params, and nothing is attached.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflated with false, so parent serves only as the source of layout params. A true
   * attachToParent adds the root to parent afterwards, and parent must then be non-null. bind runs
   * after the add, so a missing id throws with the root already attached.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the descendants of rootView, not rootView itself, so the argument
   * must be the layout root. Each result is cast to its declared type on assignment, so an id tied
   * to the wrong widget class throws ClassCastException instead of NullPointerException.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and reaches the
    // error path.
    int id;
    missingId: {
      // The lookup order decides which id a failure reports. For example, if btnMedia and
      // uploadLogTv are both absent, only btnMedia is named, since the search stops there and
      // uploadLogTv is never looked up.
      id = R.id.bleConnectDebugSwitch;
      Switch bleConnectDebugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectDebugSwitch == null) {
        break missingId;
      }

      id = R.id.bntAiCreationService;
      Button bntAiCreationService = ViewBindings.findChildViewById(rootView, id);
      if (bntAiCreationService == null) {
        break missingId;
      }

      id = R.id.bntFlutterTest;
      Button bntFlutterTest = ViewBindings.findChildViewById(rootView, id);
      if (bntFlutterTest == null) {
        break missingId;
      }

      id = R.id.bntTestGetConfig;
      Button bntTestGetConfig = ViewBindings.findChildViewById(rootView, id);
      if (bntTestGetConfig == null) {
        break missingId;
      }

      id = R.id.btnAiPlay;
      Button btnAiPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnAiPlay == null) {
        break missingId;
      }

      id = R.id.btnAiRes;
      Button btnAiRes = ViewBindings.findChildViewById(rootView, id);
      if (btnAiRes == null) {
        break missingId;
      }

      id = R.id.btnAuthentication;
      Switch btnAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthentication == null) {
        break missingId;
      }

      id = R.id.btnBleFilter;
      Switch btnBleFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnBleFilter == null) {
        break missingId;
      }

      id = R.id.btnClearRemoteConfig;
      Button btnClearRemoteConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnClearRemoteConfig == null) {
        break missingId;
      }

      id = R.id.btnCopyBLEPeripheral;
      Button btnCopyBLEPeripheral = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyBLEPeripheral == null) {
        break missingId;
      }

      id = R.id.btnCopyBleController;
      Button btnCopyBleController = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyBleController == null) {
        break missingId;
      }

      id = R.id.btnDeviceMusicScore;
      Button btnDeviceMusicScore = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceMusicScore == null) {
        break missingId;
      }

      id = R.id.btnFavorites;
      Button btnFavorites = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorites == null) {
        break missingId;
      }

      id = R.id.btnGeci;
      Button btnGeci = ViewBindings.findChildViewById(rootView, id);
      if (btnGeci == null) {
        break missingId;
      }

      id = R.id.btnGetOaid;
      Button btnGetOaid = ViewBindings.findChildViewById(rootView, id);
      if (btnGetOaid == null) {
        break missingId;
      }

      id = R.id.btnJetpackCompose;
      Button btnJetpackCompose = ViewBindings.findChildViewById(rootView, id);
      if (btnJetpackCompose == null) {
        break missingId;
      }

      id = R.id.btnLanbeRel;
      Button btnLanbeRel = ViewBindings.findChildViewById(rootView, id);
      if (btnLanbeRel == null) {
        break missingId;
      }

      // Another Switch under a btn name. Replacing it in the layout with a plain Button would fail
      // this assignment with ClassCastException.
      id = R.id.btnLiveShow;
      Switch btnLiveShow = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveShow == null) {
        break missingId;
      }

      id = R.id.btnMIDIDebug;
      Button btnMIDIDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnMIDIDebug == null) {
        break missingId;
      }

      id = R.id.btnMandatoryUpgradeTest;
      Button btnMandatoryUpgradeTest = ViewBindings.findChildViewById(rootView, id);
      if (btnMandatoryUpgradeTest == null) {
        break missingId;
      }

      id = R.id.btnMedia;
      Button btnMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnMedia == null) {
        break missingId;
      }

      id = R.id.btnPressureConfig;
      Button btnPressureConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnPressureConfig == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnProtoDebug;
      Button btnProtoDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnProtoDebug == null) {
        break missingId;
      }

      id = R.id.btnProtoDebug2;
      Button btnProtoDebug2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProtoDebug2 == null) {
        break missingId;
      }

      id = R.id.btnProtoEncrypt;
      Button btnProtoEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (btnProtoEncrypt == null) {
        break missingId;
      }

      id = R.id.btnServerDebug;
      Button btnServerDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnServerDebug == null) {
        break missingId;
      }

      id = R.id.btnShowAiDebugInfo;
      Switch btnShowAiDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAiDebugInfo == null) {
        break missingId;
      }

      id = R.id.btnWifiManager;
      Button btnWifiManager = ViewBindings.findChildViewById(rootView, id);
      if (btnWifiManager == null) {
        break missingId;
      }

      id = R.id.debuTv;
      TextView debuTv = ViewBindings.findChildViewById(rootView, id);
      if (debuTv == null) {
        break missingId;
      }

      // Assigned to View, so this lookup can fail only when the id is absent, never on type.
      id = R.id.testAiFsGenerating;
      View testAiFsGenerating = ViewBindings.findChildViewById(rootView, id);
      if (testAiFsGenerating == null) {
        break missingId;
      }

      id = R.id.tvAGC;
      TextView tvAGC = ViewBindings.findChildViewById(rootView, id);
      if (tvAGC == null) {
        break missingId;
      }

      id = R.id.tvDiscoverServices;
      TextView tvDiscoverServices = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscoverServices == null) {
        break missingId;
      }

      id = R.id.tvMidiAllSyc;
      TextView tvMidiAllSyc = ViewBindings.findChildViewById(rootView, id);
      if (tvMidiAllSyc == null) {
        break missingId;
      }

      id = R.id.tvTestBleScanner;
      TextView tvTestBleScanner = ViewBindings.findChildViewById(rootView, id);
      if (tvTestBleScanner == null) {
        break missingId;
      }

      id = R.id.tvTestRecord;
      TextView tvTestRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvTestRecord == null) {
        break missingId;
      }

      id = R.id.tvUpdateAGC;
      TextView tvUpdateAGC = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateAGC == null) {
        break missingId;
      }

      id = R.id.uploadLogTv;
      TextView uploadLogTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadLogTv == null) {
        break missingId;
      }

      // Last lookup in the order. When this passes, all 39 children are present.
      id = R.id.wifiV2State;
      TextView wifiV2State = ViewBindings.findChildViewById(rootView, id);
      if (wifiV2State == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The root must still be a LinearLayout, or this
      // cast throws ClassCastException even though every child was found.
      return new ActivitySettingBinding((LinearLayout) rootView, bleConnectDebugSwitch, bntAiCreationService, bntFlutterTest, bntTestGetConfig, btnAiPlay, btnAiRes, btnAuthentication, btnBleFilter, btnClearRemoteConfig, btnCopyBLEPeripheral, btnCopyBleController, btnDeviceMusicScore, btnFavorites, btnGeci, btnGetOaid, btnJetpackCompose, btnLanbeRel, btnLiveShow, btnMIDIDebug, btnMandatoryUpgradeTest, btnMedia, btnPressureConfig, btnPrivacy, btnProtoDebug, btnProtoDebug2, btnProtoEncrypt, btnServerDebug, btnShowAiDebugInfo, btnWifiManager, debuTv, testAiFsGenerating, tvAGC, tvDiscoverServices, tvMidiAllSyc, tvTestBleScanner, tvTestRecord, tvUpdateAGC, uploadLogTv, wifiV2State);
    }
    // getResourceName yields the package:id/entry name of the failed id, so the
    // NullPointerException message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
