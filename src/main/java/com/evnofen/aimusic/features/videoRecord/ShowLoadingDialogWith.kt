/*
 * Shows a non-cancellable loading dialog, creating it on the first call; later calls reuse that
 * dialog, so their tips text is not applied.
 */
package com.evnofen.aimusic.features.videoRecord

import com.evnofen.aimusic.common.LoadingDailog

internal fun VideoClipWidget.showLoadingDialogWith(tips: String) {
    loadingDialog ?: run {
        loadingDialog = LoadingDailog(mContext!!, tips)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }
    loadingDialog?.show()
}
