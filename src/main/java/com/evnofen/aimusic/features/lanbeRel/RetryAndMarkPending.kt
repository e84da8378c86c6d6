/*
 * Asks the server to retry this work's task and, only on success, updates local state before
 * redrawing the row. On failure or a null response, nothing changes.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

/**
 * 重试生成任务；成功后记录开始时间、更新状态并刷新列表。
 */
internal suspend fun retryAndMarkPending(
    cell: LanbeRelMyWorkItemCell,
    info: AiMaterialVO,
    adapter: LanbeRelMyWorkAdapter,
    position: Int
) {
    val rsp = AiCreationService.retryTask(info.itemId ?: "")
    if (rsp?.result == true) {
        val viewModel = cell.viewModel
        // Adds the id to the seen set without duplicating it; a null id is stored as the empty
        // string.
        if (viewModel?.seenItemIds?.contains(info.itemId ?: "") != true) {
            cell.viewModel?.seenItemIds?.add(info.itemId ?: "")
        }
        AiCreationViewModel.getItemStartTimes()[info.itemId ?: ""] = System.currentTimeMillis()
        // The status is set before notifyItemChanged so that the rebound row reflects it.
        info.status = 0
        adapter.notifyItemChanged(position)
        cell.viewModel?.startRefreshTask(info.itemId)
    }
}
