/*
 * Shows a closable dialog on the top activity saying the firmware upgrade stopped and asking the
 * user to check battery, Bluetooth and network before retrying.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog

suspend fun showInstallCancelledDialog() {
    CommonVerticalBottomDialog.showConfirmDialog(
        mContext = AppManager.getTopActivity(),
        title = "升级中断",
        subTitle = "固件升级已中止，请检查设备电量、蓝牙及网络状况后重试",
        confirmStr = "我知道了",
        cancelStr = "",
        isBtnMatchParent = false,
        canClose = true
    )
}
