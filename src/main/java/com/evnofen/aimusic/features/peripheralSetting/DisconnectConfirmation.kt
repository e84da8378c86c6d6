/*
 * Asks the user to confirm disconnecting and, on confirmation, tears down the Bluetooth link,
 * turns off auto-connect, announces the state change and closes the screen.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import events.ConnectionStateEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class DisconnectConfirmation(private val activity: DeviceSettingsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val confirmed = CommonBottomDialog.showConfirmDialog(
            mContext = activity,
            title = "提示",
            subTitle = "确定要断开连接吗？",
            confirmStr = "确定",
            cancelStr = "取消",
        )
        if (confirmed) {
            // Set before disconnecting so that the status updater, which skips the delayed finish
            // for a destroyed screen, does not schedule a second finish if it runs.
            activity.activityDestroy = true
            BleController.recentConnectTimes.clear()
            BleController.disconnect()
            DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
            BleController.resetConnection()
            EventBus.getDefault()
                .post(ConnectionStateEvent(true))
            // The short pause gives event subscribers a moment to react before the screen
            // finishes.
            kotlinx.coroutines.delay(100)
            activity.finish()
        }
    }
}
