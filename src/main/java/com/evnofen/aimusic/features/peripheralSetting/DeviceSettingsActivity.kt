/*
 * Settings screen for a connected Bluetooth instrument: taps send requests to the device, and
 * DeviceModel live values are mirrored back into the views. onCreate wires the click handlers,
 * then runs initUpgrade and initData; initData attaches observers that set selection and
 * visibility from brightness, sound-effect, serial, power and Wi-Fi values, and closes the screen
 * once the connection leaves Connected. The sound-effect toggles share the preventClick flag,
 * which blocks further toggles until the running request's finally block clears it. The
 * sound-effect config flag decides whether pick toggles are left to the instrument and how switch
 * states other than on or off are shown.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.HuaweiCloudConfigService
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.ViewClickUtils.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.ActivityDeviceSettingsBinding
import com.evnofen.aimusic.enumtype.ScreenBrightLevel
import com.evnofen.aimusic.enumtype.SoundEffectSwitch
import com.evnofen.aimusic.features.upgrade.DeviceVersionInfo
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.upgrade.VersionComponentBean
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.tracking.StatPoster

@Route(path = "/evnofen/device_setting")
class DeviceSettingsActivity : BaseActivity() {
    /**
     * Built from ActivityDeviceSettingsBinding::bind, which binds an existing view rather than
     * inflating one, so it should only be read after setContentView in onCreate.
     */
    val binding: ActivityDeviceSettingsBinding by viewBindingActivity(ActivityDeviceSettingsBinding::bind)
    var activityDestroy = false
    override fun shouldSetStatusBarColor(): Boolean = false
    override fun shouldHideStatusBar(): Boolean = true

    /**
     * Puts the text on the system clipboard as plain text labelled "device_id" and confirms with a
     * short toast.
     */
    fun copyToClipboard(text: String) {
        val clipboard = this.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        val clip = ClipData.newPlainText("device_id", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout before any listener below touches binding.
        setContentView(R.layout.activity_device_settings)
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.editNameImage.setOnClickListener {
            showDeviceRenameDialog()
        }
        binding.copyIdImage.setOnClickListener {
            // Strips the label prefix from the shown id, so "设备id：ABC123" copies as "ABC123"; null
            // text copies as an empty string.
            copyToClipboard((binding.deviceIdText.text?.toString() ?: "").replace("设备id：", ""))
        }
        setDefaultThrottledClickListener(binding.layoutCheckUpdate) { //检查新版本
            RouteNavigator.navigate("/evnofen/peripheral_upgrade")
        }
        setDefaultThrottledClickListener(binding.layoutWifi) {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
        }
        setDefaultThrottledClickListener(binding.tvDisconnect) {
            // The screen is finished before the disconnect request is sent, both inside one
            // main-thread coroutine.
            launchMain {
                finish()
                BleController.disconnectAllDevice()
            }
        }
        // isPick = false, so this strumming toggle is never redirected to the adjust-on-instrument
        // toast. The finally block releases the shared guard even if the request throws.
        binding.tvZhibanchuxianOn.setCheckSoundEffectPreventClickListener(isPick = false) {
            launchMain {
                try {
                    DeviceService.updateStrummingSoundSwitchReq(SoundEffectSwitch.on)
                } finally {
                    preventClick = false
                }
            }
        }
        binding.tvZhibanchuxianOff.setCheckSoundEffectPreventClickListener(isPick = false) {
            launchMain {
                try {
                    DeviceService.updateStrummingSoundSwitchReq(SoundEffectSwitch.off)
                } finally {
                    preventClick = false
                }
            }
        }
        // isPick = true: when the sound-effect config flag is on, these taps only show the
        // adjust-on-instrument toast and send nothing.
        binding.tvBopianyanzouOn.setCheckSoundEffectPreventClickListener(isPick = true) {
            launchMain {
                try {
                    DeviceService.updatePickSoundSwitchReq(SoundEffectSwitch.on)
                } finally {
                    preventClick = false
                }
            }
        }
        binding.tvBopianyanzouOff.setCheckSoundEffectPreventClickListener(isPick = true) {
            launchMain {
                try {
                    DeviceService.updatePickSoundSwitchReq(SoundEffectSwitch.off)
                } finally {
                    preventClick = false
                }
            }
        }
        // The row containers send nothing: a tap takes the guard and clears it at once. With
        // isPick = true and the config flag on, the pick row shows the toast instead.
        binding.llZhibanchuxian.setCheckSoundEffectPreventClickListener(isPick = false) {
            preventClick = false
        }
        binding.llBopianyanzou.setCheckSoundEffectPreventClickListener(isPick = true) {
            preventClick = false
        }
        setDefaultThrottledClickListener(binding.tvDeviceBrightnessModeInside) {
            val value = DeviceModel.brightnessLive.value
            // Skips redundant requests: if brightnessLive already holds inside.mode, tapping
            // inside does nothing; a null value always sends.
            if (value == null || value != ScreenBrightLevel.inside.mode) {
                launchMain {
                    DeviceModel.supUpdateScreenBrightLevelReq(ScreenBrightLevel.inside.mode)
                }
            }
        }
        setDefaultThrottledClickListener(binding.tvDeviceBrightnessModeOutside) {
            val value = DeviceModel.brightnessLive.value
            if (value == null || value != ScreenBrightLevel.outside.mode) {
                launchMain {
                    DeviceModel.supUpdateScreenBrightLevelReq(ScreenBrightLevel.outside.mode)
                }
            }
        }
        setDefaultThrottledClickListener(
            binding.layoutReset
        ) {
            launchMain {
                // Closes the screen only when the reset request reports success; on false the user
                // stays here.
                if (DeviceService.resetDeviceConfigReq()) {
                    finish()
                }
            }
        }
        setDefaultThrottledClickListener(
            binding.llDeviceVolume
        ) {
            showPianoAdjustToast()
        }
        setDefaultThrottledClickListener(
            binding.llDevicePower
        ) {
            showPianoAdjustToast()
        }
        // initUpgrade runs in its own coroutine, so the new-version badge may update after the
        // observers in initData are attached.
        initUpgrade()
        initData()

        // Records a page-view event with no extra parameters.
        StatPoster.postStat2001("ih_settings_page", "ih.settings_page", mutableMapOf())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reads the sound-effect config flag on every call, so each observer update sees its current
     * value.
     */
    fun isHuaweiCloudEnabled(): Boolean {
        return HuaweiCloudConfigService.isSoundEffectOpen()
    }

    private fun initData() {
        initDeviceName()
        DeviceModel.powerLive.observeInContext(this) {
            binding.devicePowerText.text = it.toString()
        }
        DeviceModel.presetIdLive.observeInContext(this) {
            binding.deviceVolumeText.text = it.toString()
        }
        // A brightness value that matches neither mode leaves both selection states as they were.
        DeviceModel.brightnessLive.observeInContext(this) {
            if (it == ScreenBrightLevel.inside.mode) {
                binding.tvDeviceBrightnessModeInside.isSelected = true
                binding.tvDeviceBrightnessModeOutside.isSelected = false
            } else if (it == ScreenBrightLevel.outside.mode) {
                binding.tvDeviceBrightnessModeInside.isSelected = false
                binding.tvDeviceBrightnessModeOutside.isSelected = true
            }
        }
        // stateLive drives the strumming row and modeLive the pick row. on and off select the
        // matching button and hide the tips.
        DeviceModel.stateLive.observeInContext(this) {
            if (it == SoundEffectSwitch.on.mode) {
                binding.llZhibanchuxian.makeVisible()
                binding.tvZhibanchuxianOn.isSelected = true
                binding.tvZhibanchuxianOff.isSelected = false
                binding.tvZhibanchuxianTips.makeInvisible()
            } else if (it == SoundEffectSwitch.off.mode) {
                binding.llZhibanchuxian.makeVisible()
                binding.tvZhibanchuxianOn.isSelected = false
                binding.tvZhibanchuxianOff.isSelected = true
                binding.tvZhibanchuxianTips.makeInvisible()
            } else {
                // For any other value, including null, the config flag either shows the row with
                // On selected and the tips visible, or hides the whole row.
                if (isHuaweiCloudEnabled()) {
                    binding.tvZhibanchuxianOn.isSelected = true
                    binding.tvZhibanchuxianOff.isSelected = false
                    binding.llZhibanchuxian.makeVisible()
                    binding.tvZhibanchuxianTips.makeVisible()
                } else {
                    binding.llZhibanchuxian.makeGone()
                }
            }
        }
        DeviceModel.modeLive.observeInContext(this) {
            if (it == SoundEffectSwitch.on.mode) {
                binding.llBopianyanzou.makeVisible()
                binding.tvBopianyanzouOn.isSelected = true
                binding.tvBopianyanzouOff.isSelected = false
                binding.tvBopianyanzouTips.makeInvisible()
            } else if (it == SoundEffectSwitch.off.mode) {
                binding.llBopianyanzou.makeVisible()
                binding.tvBopianyanzouOn.isSelected = false
                binding.tvBopianyanzouOff.isSelected = true
                binding.tvBopianyanzouTips.makeInvisible()
            } else {
                if (isHuaweiCloudEnabled()) {
                    binding.tvBopianyanzouOn.isSelected = true
                    binding.tvBopianyanzouOff.isSelected = false
                    binding.llBopianyanzou.makeVisible()
                    binding.tvBopianyanzouTips.makeVisible()
                } else {
                    binding.llBopianyanzou.makeGone()
                }
            }
        }
        DeviceModel.snLive.observeInContext(this) {
            binding.deviceIdText.text = it
        }
        // Any status other than Connected, such as a drop during use, closes the settings screen.
        BleController.getConnectStatusLiveData().observeInContext(this) {
            runOnMain {
                if (it != ConnectStatusEnum.Connected) {
                    finish()
                }
            }
        }
        DeviceModel.bindingLive.observeInContext(this) {
            runOnMain {
                // bindingLive only says whether the instrument is on Wi-Fi; the network's name is
                // the account it reported (kept as lastDeviceName).
                if (it) {
                    binding.wifiName.text = DeviceModel.lastDeviceName ?: ""
                } else {
                    binding.wifiName.text = ""
                }
            }
        }
    }

    fun initDeviceName() {
        // The title changes only through this observer, so a rename from the dialog reaches it
        // through DeviceNameViewModel.
        DeviceNameViewModel.getDisplayNameLiveData().observeInContext(this) {
            binding.titleText.text = it
        }
    }

    fun showDeviceRenameDialog() {
        // The dialog starts from the current display name and the serial value, which may be null
        // before snLive has been set. The callback hands the new name to DeviceNameViewModel.
        val dialog = DeviceRenameDialog(
            mContext = this,
            currentName = DeviceNameViewModel.displayName,
            currentSn = DeviceModel.snLive.value,
            callback = { newName ->
                DeviceNameViewModel.setDeviceCustomName(newName)
            }
        )
        dialog.show()
    }

    /**
     * One flag shared by every sound-effect listener, so a request in flight on one toggle blocks
     * taps on all the others until its finally block runs.
     */
    var preventClick = false
    private fun showPianoAdjustToast() = ToastHelper.showShort("请在琴上调整")

    /**
     * An extension declared inside the activity, so the listener can read the activity's
     * preventClick and config flag. The callback is responsible for clearing preventClick, or
     * every toggle stays blocked.
     */
    fun View.setCheckSoundEffectPreventClickListener(
        isPick: Boolean,
        callback: (view: View) -> Unit
    ) {
        setDefaultThrottledClickListener(this) {
            // Checked before the guard, so a redirected pick tap never sets preventClick.
            if (isPick && isHuaweiCloudEnabled()) {
                showPianoAdjustToast()
            } else if (!preventClick) {
                // ignore clicks while the previous one is being handled
                preventClick = true
                callback(this)
            }
        }
    }

    fun initUpgrade() {
        launchMain {
            // Starts from the cached upgrade target. When hasUpgrade is false, the device is
            // queried and a non-null reply replaces the target and is stored back in DeviceModel;
            // a null reply keeps the cached target.
            var upgradeBean: VersionComponentBean = DeviceModel.getUpgradeTarget()
            if (!DeviceModel.hasUpgrade) {
                DeviceService.getDeviceInfoReqWrapper(null)?.let {
                    val versionBean = it.toVersionComponentBean()
                    upgradeBean = versionBean
                    DeviceModel.setUpgradeInfo(DeviceVersionInfo.fromBean(versionBean))
                }
            }
            Log.d(DeviceModel.logTag, "version:${DeviceModel.getUpgradeVersionName()}")
            // The badge is shown only when UpgradeManager finds a version newer than the chosen
            // bean; otherwise it is removed from the layout.
            if (UpgradeManager.isNewerThanBean(upgradeBean)) {
                binding.newVersionText.visibility = View.VISIBLE
            } else {
                binding.newVersionText.visibility = View.GONE
            }
        }
    }
}
