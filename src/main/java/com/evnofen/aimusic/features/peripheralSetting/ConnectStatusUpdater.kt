/*
 * Updates the device settings screen's connection button for one connection status, invoked as a
 * no-argument function. Connected swaps in the disconnect action and hides the disconnected
 * banner; every other status swaps in the reconnect action.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.view.View
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum

class ConnectStatusUpdater(
    private val connectStatus: ConnectStatusEnum,
    private val activity: DeviceSettingsActivity,
) : () -> Unit {
    override fun invoke() {
        if (connectStatus != ConnectStatusEnum.Connected) {
            // Only a dropped link on a screen not yet flagged destroyed closes it; Connecting
            // keeps the screen open while the attempt runs.
            if (connectStatus != ConnectStatusEnum.Connecting && !activity.activityDestroy) {
                ScopeLauncher.launchMainFromContext(activity, FinishAfterDelay(activity))
            }
            activity.binding.tvDisconnect.text = "重新连接"
            ViewClickUtils.setDefaultThrottledClickListener(activity.binding.tvDisconnect, ReconnectClickListener(activity))
        } else {
            activity.binding.tvDisconnect.text = "断开连接"
            activity.binding.bleDisconnectedView.visibility = View.GONE
            ViewClickUtils.setDefaultThrottledClickListener(activity.binding.tvDisconnect, DisconnectClickListener(activity))
        }
    }
}
