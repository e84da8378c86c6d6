/*
 * Shows a closable dialog on the top activity saying the device's wifi disconnected, the firmware
 * update stopped, and the network should be checked before retrying.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog

suspend fun showWifiDisconnectedDialog() {
    CommonVerticalBottomDialog.showConfirmDialog(
        mContext = AppManager.getTopActivity(),
        title = "升级中断",
        subTitle = "设备wifi已断开，固件更新已中止，请检查网络后重试",
        confirmStr = "我知道了",
        cancelStr = "",
        isBtnMatchParent = false,
        canClose = true
    )
}
