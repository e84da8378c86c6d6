/*
 * Handles a lost Bluetooth link during an upgrade in a fixed order: it saves auto-connect as
 * false, disconnects, resets the shared upgrade state, and only then shows a closable interruption
 * dialog on the top activity. The dialog says the device disconnected and the firmware update
 * stopped.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeStateHolder
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper

suspend fun handleBleDisconnected() {
    DatastoreHelper.getInstance()
        .saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)

    BleController.disconnect()

    UpgradeStateHolder.reset()
    CommonVerticalBottomDialog.showConfirmDialog(
        mContext = AppManager.getTopActivity(),
        title = "升级中断",
        subTitle = "设备连接已断开，固件更新已中止",
        confirmStr = "我知道了",
        cancelStr = "",
        isBtnMatchParent = false,
        canClose = true
    )
}
