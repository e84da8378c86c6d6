package com.evnofen.aimusic.common

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleOpenHelper

/**
 * Dialogs shared by several screens, shown over the top activity.
 */
object CommDialogHelper {

    /**
     * 提示连接乐器：蓝牙已开启则弹出扫描连接弹框，否则先请求开启蓝牙
     */
    fun showBleConnectDialog() {
        val activity = AppManager.getTopActivity() ?: return
        if (BleOpenHelper.checkBluetoothEnabled(activity)) {
            BleConnectHelper.tryOpenBleScanDialog(activity)
        }
    }
}
