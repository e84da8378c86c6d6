/*
 * On a search-result click, this looks up the task status for the result's task id in the main
 * scope of the cell's view. It then opens the detail page for the last returned record.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlinx.coroutines.launch
import search.AiMaterialSearchResult

fun LanbeRelMyWorkItemCell.handleClickItemBySearch(searchAiMaterialVO: AiMaterialSearchResult) {
    ScopeLauncher.launchMainFromView(this) {
        // The loading dialog runs in a child coroutine, so cancelling it after the lookup skips
        // any show still waiting.
        val dialogJob = launch {
            showSearchDialogToast()
        }
        // A missing task id is sent as an empty string.
        val aiTaskStatus = AiCreationService.taskStatus(listOf(searchAiMaterialVO.taskId ?: ""))
        aiTaskStatus?.records?.lastOrNull()?.let {
            jumpToDetail(it, arrayListOf())
        }
        ActivityUtils.dismissHostLoading(mContext)
        dialogJob.cancel()
    }
}
