/*
 * Waits 500 ms, then shows the host loading dialog; cancelling before then skips it.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.base.ActivityUtils
import kotlinx.coroutines.delay

suspend fun LanbeRelMyWorkItemCell.showSearchDialogToast() {
    delay(500)
    ActivityUtils.showHostLoading(mContext, "")
}
