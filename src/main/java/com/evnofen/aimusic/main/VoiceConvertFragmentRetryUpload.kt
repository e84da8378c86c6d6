/*
 * Retries a failed upload. If retryCount is 0 or 1, or viewModel is null, it bumps the count and
 * uploads again at once. From 2 upward, the user is asked first.
 */
package com.evnofen.aimusic.main

import com.evnofen.aimusic.features.components.CommonBottomDialog

internal suspend fun VoiceConvertFragment.retryUpload() {
    if ((viewModel?.retryCount ?: 0) > 1) {
        val hostActivity = com.evnofen.aimusic.AppManager.getTopActivity()
        val result = CommonBottomDialog.showConfirmDialog(
            hostActivity,
            "提示",
            "音频上传失败，可检查网络并重试",
            "重新检测",
            "重新录制",
            false
        )

        // Confirm bumps the count and re-uploads; declining calls reset() and does not bump the
        // count.
        if (result) {
            viewModel?.retryCount = (viewModel?.retryCount ?: 0) + 1
            viewModel?.uploadFile(true)
        } else {
            viewModel?.reset()
        }
    } else {
        viewModel?.retryCount = (viewModel?.retryCount ?: 0) + 1
        viewModel?.uploadFile(true)
    }
}
