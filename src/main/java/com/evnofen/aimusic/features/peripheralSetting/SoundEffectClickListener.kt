/*
 * Wraps a click callback with a firmware check. When the checked device value reads 0 and the
 * activity allows it, a confirm dialog is shown in place of the callback.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.utils.ScopeLauncher

class SoundEffectClickListener(
    private val isPick: Boolean,
    private val callback: (View) -> Unit,
    private val view: View,
    private val activity: DeviceSettingsActivity,
) : (View) -> Unit {
    override fun invoke(it: View) {
        val ok =
            if (isPick) {
                // isPick chooses modeLive, otherwise stateLive is checked; a null value is not 0,
                // so the callback runs.
                DeviceModel.modeLive.value == 0
            } else {
                DeviceModel.stateLive.value == 0
            }
        if (ok) {
            // Offer the firmware upgrade page instead of running the callback
            if (activity.isHuaweiCloudEnabled()) {
                // The dialog runs in a scope launched from the view. Only a confirming answer
                // navigates, and this branch never calls the callback.
                ScopeLauncher.launchMainFromView(view){
                    val isOk = CommonVerticalBottomDialog.showConfirmDialog(view.context, "固件版本更新", "当前固件版本过低，为了更好的使用体验，\n请更新至最新版本", "前往查看", "稍后", false)
                    if (isOk) {
                        RouteNavigator.navigate("/evnofen/peripheral_upgrade")
                    }
                }
            } else {
                callback(view)
            }
        } else {
            callback(view)
        }
    }
}
