/*
 * Retitles the loading dialog on the main context, or does nothing if no dialog exists.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.utils.withMainContext

internal suspend fun LanbeRelViewModel.updateLoadingTitle(tips: String) {
    withMainContext {
        loadingDialog?.setTitle(tips)
    }
}
