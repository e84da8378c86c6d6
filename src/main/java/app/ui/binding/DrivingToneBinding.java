/*
 * Binds the views of one inflated layout to typed final fields, so callers reach each widget
 * without searching for it. Control runs from inflate to bind to the constructor. inflate builds
 * the view tree, bind looks up forty required children by id in a fixed order and casts the root,
 * and the constructor stores what bind found. If any required child is absent, bind stops at it
 * and throws rather than returning a partly filled binding. The instance keeps references into the
 * tree it was bound from and never looks them up again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.contrarywind.view.WheelView;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell;
import com.evnofen.aimusic.utils.StatusBarView;

/**
 * Holds the views of a screen whose root is a ConstraintLayout. inflate reads
 * activity_peripheral_setting. Every field is final and is set
 * once, in the constructor.
 */
public final class DrivingToneBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot hands it back unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is bleConnectedLayout, not one named like this field, so search
   * the layout for that id when changing it.
   */
  @NonNull
  public final LinearLayout layoutBleConnected;

  /**
   * Filled from the id bntCancel, spelled differently from this field, and typed as a plain
   * TextView while the neighbouring button fields are RocketTextView.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnClose2;

  @NonNull
  public final RocketTextView btnConnect;

  @NonNull
  public final RocketTextView btnSet21Key;

  @NonNull
  public final RocketTextView btnSet7Key;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final RelativeLayout btnTap;

  /**
   * The four cells are separate ids, and bind requires all four; a layout with fewer cells fails
   * at the first one missing.
   */
  @NonNull
  public final DrivingToneItemCell drivingToneItemCell1;

  @NonNull
  public final DrivingToneItemCell drivingToneItemCell2;

  @NonNull
  public final DrivingToneItemCell drivingToneItemCell3;

  @NonNull
  public final DrivingToneItemCell drivingToneItemCell4;

  @NonNull
  public final ImageView imgNewVersion;

  @NonNull
  public final ImageView imgVolume;

  @NonNull
  public final ImageView imgWifi;

  /**
   * Filled from the id iv_upgrade_reddot, whose spelling differs from this field's name.
   */
  @NonNull
  public final ImageView ivUpgradeRedDot;

  @NonNull
  public final LinearLayout layoutBleDisconnect;

  @NonNull
  public final ConstraintLayout layoutCheckUpdate;

  @NonNull
  public final LinearLayout layoutMangerPreset;

  @NonNull
  public final LinearLayout layoutSavePreset;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final StatusBarView statusBarView;

  /**
   * Four WheelView fields are bound (tonalityWheelView, wheelView, wheelBpm, wheelNote), each from
   * its own required id.
   */
  @NonNull
  public final WheelView tonalityWheelView;

  @NonNull
  public final RocketTextView tvCheckUpdate;

  @NonNull
  public final RocketTextView tvDisconnect;

  @NonNull
  public final RocketTextView tvParamConfig;

  @NonNull
  public final TextView tvSetupChord;

  @NonNull
  public final RocketTextView tvTitle;

  @NonNull
  public final RocketTextView tvVolume;

  @NonNull
  public final WheelView wheelView;

  @NonNull
  public final LinearLayout layoutWifi;

  @NonNull
  public final LinearLayout layoutWifiConnected;

  @NonNull
  public final RecyclerView rvPreset;

  @NonNull
  public final RecyclerView rvToneGrid;

  @NonNull
  public final RocketTextView tvDeviceName;

  @NonNull
  public final TextView tvWifiHint;

  @NonNull
  public final RocketTextView tvWifiName;

  @NonNull
  public final WheelView wheelBpm;

  @NonNull
  public final WheelView wheelNote;

  public DrivingToneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutBleConnected, @NonNull TextView btnCancel,
      @NonNull ImageView btnClose, @NonNull ImageView btnClose2, @NonNull RocketTextView btnConnect,
      @NonNull RocketTextView btnSet21Key, @NonNull RocketTextView btnSet7Key,
      @NonNull ImageView btnSetting, @NonNull RelativeLayout btnTap,
      @NonNull DrivingToneItemCell drivingToneItemCell1,
      @NonNull DrivingToneItemCell drivingToneItemCell2,
      @NonNull DrivingToneItemCell drivingToneItemCell3,
      @NonNull DrivingToneItemCell drivingToneItemCell4, @NonNull ImageView imgNewVersion,
      @NonNull ImageView imgVolume, @NonNull ImageView imgWifi, @NonNull ImageView ivUpgradeRedDot,
      @NonNull LinearLayout layoutBleDisconnect, @NonNull ConstraintLayout layoutCheckUpdate,
      @NonNull LinearLayout layoutMangerPreset, @NonNull LinearLayout layoutSavePreset,
      @NonNull ConstraintLayout layoutTitle, @NonNull StatusBarView statusBarView,
      @NonNull WheelView tonalityWheelView, @NonNull RocketTextView tvCheckUpdate,
      @NonNull RocketTextView tvDisconnect, @NonNull RocketTextView tvParamConfig,
      @NonNull TextView tvSetupChord, @NonNull RocketTextView tvTitle,
      @NonNull RocketTextView tvVolume, @NonNull WheelView wheelView,
      @NonNull LinearLayout layoutWifi, @NonNull LinearLayout layoutWifiConnected, @NonNull RecyclerView rvPreset, @NonNull RecyclerView rvToneGrid,
      @NonNull RocketTextView tvDeviceName, @NonNull TextView tvWifiHint, @NonNull RocketTextView tvWifiName, @NonNull WheelView wheelBpm, @NonNull WheelView wheelNote) {
    this.rootView = rootView;
    this.layoutBleConnected = layoutBleConnected;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnClose2 = btnClose2;
    this.btnConnect = btnConnect;
    this.btnSet21Key = btnSet21Key;
    this.btnSet7Key = btnSet7Key;
    this.btnSetting = btnSetting;
    this.btnTap = btnTap;
    this.drivingToneItemCell1 = drivingToneItemCell1;
    this.drivingToneItemCell2 = drivingToneItemCell2;
    this.drivingToneItemCell3 = drivingToneItemCell3;
    this.drivingToneItemCell4 = drivingToneItemCell4;
    this.imgNewVersion = imgNewVersion;
    this.imgVolume = imgVolume;
    this.imgWifi = imgWifi;
    this.ivUpgradeRedDot = ivUpgradeRedDot;
    this.layoutBleDisconnect = layoutBleDisconnect;
    this.layoutCheckUpdate = layoutCheckUpdate;
    this.layoutMangerPreset = layoutMangerPreset;
    this.layoutSavePreset = layoutSavePreset;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tonalityWheelView = tonalityWheelView;
    this.tvCheckUpdate = tvCheckUpdate;
    this.tvDisconnect = tvDisconnect;
    this.tvParamConfig = tvParamConfig;
    this.tvSetupChord = tvSetupChord;
    this.tvTitle = tvTitle;
    this.tvVolume = tvVolume;
    this.wheelView = wheelView;
    this.layoutWifi = layoutWifi;
    this.layoutWifiConnected = layoutWifiConnected;
    this.rvPreset = rvPreset;
    this.rvToneGrid = rvToneGrid;
    this.tvDeviceName = tvDeviceName;
    this.tvWifiHint = tvWifiHint;
    this.tvWifiName = tvWifiName;
    this.wheelBpm = wheelBpm;
    this.wheelNote = wheelNote;
  }

  /**
   * Narrows ViewBinding.getRoot's return type to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrivingToneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes produce no LayoutParams, and nothing is
    // attached; the caller must place getRoot() itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrivingToneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Always tells the inflater not to attach, so the root returned is the inflated view rather
    // than parent. Passing parent still lets the root's layout_ attributes become LayoutParams
    // suited to parent.
    View root = inflater.inflate(R.layout.activity_peripheral_setting, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. rootView must be a ConstraintLayout, otherwise the
   * cast in the final return throws ClassCastException, and only after all lookups have passed.
   */
  @NonNull
  public static DrivingToneBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.bleConnectedLayout;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null when the root is not a ViewGroup, so such a root fails here with this first id.
      LinearLayout layoutBleConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleConnected == null) {
        break missingId;
      }

      id = R.id.bntCancel;
      // The generic result is cast to the local's type on assignment, so a view with this id of
      // another class throws ClassCastException instead of taking the break.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Example: if btnClose exists but btnClose2 does not, id holds R.id.btnClose2 when the break
      // runs, and the exception message ends with id/btnClose2; no later id is looked up.
      id = R.id.btnClose2;
      ImageView btnClose2 = ViewBindings.findChildViewById(rootView, id);
      if (btnClose2 == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      RocketTextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnSet21Key;
      RocketTextView btnSet21Key = ViewBindings.findChildViewById(rootView, id);
      if (btnSet21Key == null) {
        break missingId;
      }

      id = R.id.btnSet7Key;
      RocketTextView btnSet7Key = ViewBindings.findChildViewById(rootView, id);
      if (btnSet7Key == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      ImageView btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btnTap;
      RelativeLayout btnTap = ViewBindings.findChildViewById(rootView, id);
      if (btnTap == null) {
        break missingId;
      }

      id = R.id.drivingToneItemCell1;
      DrivingToneItemCell drivingToneItemCell1 = ViewBindings.findChildViewById(rootView, id);
      if (drivingToneItemCell1 == null) {
        break missingId;
      }

      id = R.id.drivingToneItemCell2;
      DrivingToneItemCell drivingToneItemCell2 = ViewBindings.findChildViewById(rootView, id);
      if (drivingToneItemCell2 == null) {
        break missingId;
      }

      id = R.id.drivingToneItemCell3;
      DrivingToneItemCell drivingToneItemCell3 = ViewBindings.findChildViewById(rootView, id);
      if (drivingToneItemCell3 == null) {
        break missingId;
      }

      // Last of the four cells; cell order here only decides which missing cell gets reported
      // first.
      id = R.id.drivingToneItemCell4;
      DrivingToneItemCell drivingToneItemCell4 = ViewBindings.findChildViewById(rootView, id);
      if (drivingToneItemCell4 == null) {
        break missingId;
      }

      id = R.id.imgNewVersion;
      ImageView imgNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (imgNewVersion == null) {
        break missingId;
      }

      id = R.id.imgVolume;
      ImageView imgVolume = ViewBindings.findChildViewById(rootView, id);
      if (imgVolume == null) {
        break missingId;
      }

      id = R.id.imgWifi;
      ImageView imgWifi = ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      // The lookup uses iv_upgrade_reddot; renaming the field does not change the id bind searches
      // for.
      id = R.id.iv_upgrade_reddot;
      ImageView ivUpgradeRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgradeRedDot == null) {
        break missingId;
      }

      id = R.id.layoutBleDisconnect;
      LinearLayout layoutBleDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleDisconnect == null) {
        break missingId;
      }

      id = R.id.layoutCheckUpdate;
      ConstraintLayout layoutCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckUpdate == null) {
        break missingId;
      }

      id = R.id.layoutMangerPreset;
      LinearLayout layoutMangerPreset = ViewBindings.findChildViewById(rootView, id);
      if (layoutMangerPreset == null) {
        break missingId;
      }

      id = R.id.layoutSavePreset;
      LinearLayout layoutSavePreset = ViewBindings.findChildViewById(rootView, id);
      if (layoutSavePreset == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // StatusBarView is a project widget class; a view with this id of any other class fails with
      // ClassCastException rather than a missing-view error.
      id = R.id.statusBarView;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tonalityWheelView;
      WheelView tonalityWheelView = ViewBindings.findChildViewById(rootView, id);
      if (tonalityWheelView == null) {
        break missingId;
      }

      id = R.id.tvCheckUpdate;
      RocketTextView tvCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUpdate == null) {
        break missingId;
      }

      id = R.id.tvDisconnect;
      RocketTextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnect == null) {
        break missingId;
      }

      id = R.id.tvParamConfig;
      RocketTextView tvParamConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvParamConfig == null) {
        break missingId;
      }

      id = R.id.tvSetupChord;
      TextView tvSetupChord = ViewBindings.findChildViewById(rootView, id);
      if (tvSetupChord == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      RocketTextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.wheelView;
      WheelView wheelView = ViewBindings.findChildViewById(rootView, id);
      if (wheelView == null) {
        break missingId;
      }

      id = R.id.layoutWifi;
      LinearLayout layoutWifi = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.layoutWifiConnected;
      LinearLayout layoutWifiConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifiConnected == null) {
        break missingId;
      }

      id = R.id.rvPreset;
      // Both RecyclerViews are only located here; bind sets no adapter on either, so the caller
      // must attach one before any items can show.
      RecyclerView rvPreset = ViewBindings.findChildViewById(rootView, id);
      if (rvPreset == null) {
        break missingId;
      }

      id = R.id.rvToneGrid;
      RecyclerView rvToneGrid = ViewBindings.findChildViewById(rootView, id);
      if (rvToneGrid == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      RocketTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvWifiHint;
      TextView tvWifiHint = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiHint == null) {
        break missingId;
      }

      id = R.id.tvWifiName;
      RocketTextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiName == null) {
        break missingId;
      }

      // wheelBpm and wheelNote are looked up last, so they are reported missing only when every
      // earlier child exists.
      id = R.id.wheelBpm;
      WheelView wheelBpm = ViewBindings.findChildViewById(rootView, id);
      if (wheelBpm == null) {
        break missingId;
      }

      // Last lookup; once it passes, all forty required children exist and the return below runs.
      id = R.id.wheelNote;
      WheelView wheelNote = ViewBindings.findChildViewById(rootView, id);
      if (wheelNote == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. The root is cast to
      // ConstraintLayout only here, after every lookup has succeeded.
      return new DrivingToneBinding((ConstraintLayout) rootView, layoutBleConnected, btnCancel,
          btnClose, btnClose2, btnConnect, btnSet21Key, btnSet7Key, btnSetting, btnTap,
          drivingToneItemCell1, drivingToneItemCell2, drivingToneItemCell3, drivingToneItemCell4,
          imgNewVersion, imgVolume, imgWifi, ivUpgradeRedDot, layoutBleDisconnect,
          layoutCheckUpdate, layoutMangerPreset, layoutSavePreset, layoutTitle, statusBarView,
          tonalityWheelView, tvCheckUpdate, tvDisconnect, tvParamConfig, tvSetupChord, tvTitle,
          tvVolume, wheelView, layoutWifi, layoutWifiConnected, rvPreset, rvToneGrid, tvDeviceName,
          tvWifiHint, tvWifiName, wheelBpm, wheelNote);
    }
    // Reached only through a break, with id holding the first missing child; getResourceName gives
    // it in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means a caller never receives a binding with empty
    // fields, and the message names the id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
