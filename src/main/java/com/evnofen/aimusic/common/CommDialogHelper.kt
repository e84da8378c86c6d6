package com.evnofen.aimusic.common

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.features.components.CommonTipsDialog
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.utils.ScopeLauncher

/**
 * Prompts shared by the score lists, shown on the resumed activity.
 */
object CommDialogHelper {

    /**
     * "Connect the instrument first"; confirm opens the scan dialog.
     */
    fun showBleConnectDialog() {
        val activity = AppManager.getResumedActivity() ?: return
        ScopeLauncher.launchMain {
            val confirmed = CommonVerticalBottomDialog.showConfirmDialog(
                activity,
                "温馨提示",
                "请先连接您的智能吉他，再尝试同步",
                "立即连接",
                "稍后",
                true
            )
            if (confirmed) {
                BleConnectHelper.tryOpenBleScanDialog(activity, ConnectSource.HOME)
            }
        }
    }

    /**
     * The connected instrument's firmware can't take scores of the V2 chord structure.
     */
    fun showSyncChordV2Dialog() {
        val activity = AppManager.getResumedActivity() ?: return
        ScopeLauncher.launchMain {
            CommonTipsDialog.showConfirmDialog(
                activity,
                "温馨提示",
                "当前乐器固件版本不支持该曲谱，请升级固件后再试",
                "我知道了",
                "",
                true
            )
        }
    }
}
