/*
 * Asks the user to confirm deleting one work, deletes it on the server, and only after a
 * successful response stops its playback if it is the current one and removes it from the list.
 * When the checkbox was ticked, it also sends a delete request for the same id to the instrument.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.components.CommonCheckBoxConfirmDialog
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.PlaybackTracker
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper

/**
 * 弹出删除确认框；确认后删除作品，勾选时同时在琴上删除。
 */
internal suspend fun deleteLanbeRelItem(cell: LanbeRelMyWorkItemCell, info: AiMaterialVO) {
    // The checkbox starts ticked only when this item's id is in the synced-id set; a null set
    // gives false.
    val hasSynced = AiResourceHelper.getResViewModel().itemIdsLiveData.value
        ?.contains(info.itemId ?: "") == true

    val result = CommonCheckBoxConfirmDialog.showConfirmDialog(
        cell.mContext,
        "是否确认删除？",
        "此操作不可撤销，是否继续？",
        "删除", "取消",
        "同时在琴上删除该作品",
        hasSynced,
        CommonCheckBoxConfirmDialog.fingerDeleteTag,
        info.itemId,
    )
    // The first value is the confirm choice and the second is the checkbox state, so cancelling
    // leaves everything untouched.
    if (!result.first) return

    val rsp = AiCreationService.deleteItem(info.itemId ?: "")
    // A null response counts as failure, and then nothing local changes.
    if (rsp?.result == true) {
        if (info.itemId.equals(PlaybackTracker.getCurrentUrl(), ignoreCase = false)) {
            PlaybackTracker.stopIfSameUrl()
        }
        cell.viewModel?.delete(info.itemId ?: "")
        if (result.second) {
            info.itemId?.let { itemId ->
                val resType = AiResourceHelper.getResType(info)
                val cmd = AiResourceHelper.buildDeleteResReq(resType).apply {
                    itemIds = mutableListOf(itemId)
                }
                SendDataInChunksHelper.sendRequest(cmd)
            }
        }
    }
}
