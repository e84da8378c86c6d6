/*
 * Dismisses the widget's loading dialog when it is showing and clears the reference; a hidden
 * dialog stays referenced.
 */
package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.utils.dismissSafely

internal suspend fun VideoClipWidget.dismissLoadingDialog() {
    loadingDialog?.let { dialog ->
        if (dialog.isShowing) {
            dialog.dismissSafely()
            loadingDialog = null
        }
    }
}
