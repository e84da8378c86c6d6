/*
 * Suspends while the upgrade-in-progress notice is shown. Its result is ignored, so closing or
 * confirming the notice has no further effect here.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog

/**
 * 展示升级弹窗
 */
class UpgradingDialogCoroutine(private val activity: PeripheralUpgradeActivity) {
    suspend operator fun invoke() {
        CommonVerticalBottomDialog.showConfirmDialog(
            mContext = activity,
            title = "固件升级中",
            subTitle = "请留在当前页面等待升级完成",
            confirmStr = "留在当前页面",
            cancelStr = "",
            isBtnMatchParent = false,
            canClose = true
        )
    }
}
