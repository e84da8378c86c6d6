/*
 * Asks the user to confirm the disconnect. On yes, it clears the recent connect times,
 * disconnects, saves BLE_AUTO_CONNECT as false, closes the connection and posts
 * ConnectionStateEvent(true). It then waits 100 ms and finishes the activity.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import events.ConnectionStateEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

internal suspend fun DeviceSettingsActivity.confirmDisconnect() {
    val confirmed = CommonBottomDialog.showConfirmDialog(
        mContext = this,
        title = "提示",
        subTitle = "确定要断开连接吗？",
        confirmStr = "确定",
        cancelStr = "取消"
    )
    // A cancelled dialog leaves the connection and the activity as they are.
    if (confirmed) {
        BleController.recentConnectTimes.clear()
        BleController.disconnect()
        DatastoreHelper.instance.saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
        BleController.closeConnection()
        EventBus.getDefault().post(ConnectionStateEvent(true))
        delay(100)
        finish()
    }
}
