/*
 * Builds a non-cancelable loading dialog on the first call and shows it; later calls reuse it and
 * keep the first tips.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.common.LoadingDailog

internal fun LanbeRelViewModel.showLoadingDialogNow(tips: String) {
    if (loadingDialog == null) {
        val loading = LoadingDailog(context!!, tips)
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        loadingDialog = loading
    }

    loadingDialog?.show()
}
