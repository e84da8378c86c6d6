/*
 * Writes one download progress value into the activity's progress text and bar.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.utils.dismissSafely

class UpgradeProgressUpdate(
    val activity: PeripheralUpgradeActivity,
    val progress: Int
) : () -> Unit {
    override fun invoke() {
        activity.binding.tvProgress.text = "下载中${progress}%，请勿断开蓝牙连接"
        activity.binding.progressBar.progress = progress
        // At exactly 100 only the success toast shows; below 100, reaching cancelLimitProgress
        // dismisses any open exit dialog, e.g. a limit of 80 with progress 85.
        when (progress) {
            100 -> ToastHelper.showShort("下载成功")
            else -> if (progress >= activity.cancelLimitProgress) {
                activity.exitDialog?.dismissSafely()
            }
        }
    }
}
