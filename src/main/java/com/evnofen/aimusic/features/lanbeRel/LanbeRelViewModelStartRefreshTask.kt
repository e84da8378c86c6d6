/*
 * Fetches task status for every pending item id and swaps each returned record into the material
 * list by itemId. Records still in the INVISIBLE status stay pending. All other returned ids leave
 * the pending set, and the selection is cleared when it pointed at one of them.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.main.creation.bean.TaskStatusRsp
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import java.util.concurrent.CopyOnWriteArrayList

internal suspend fun LanbeRelViewModel.runRefreshTask() {
    val rsp =
        AiCreationService.taskStatus(
            LanbeRelViewModel.pendingItemIds.toList()
        )
    // With no list loaded, no entries are replaced, but the pending ids are still pruned.
    val currentData = materialList.value ?: CopyOnWriteArrayList()
    val removeIndex = arrayListOf<String>()
    // The report runs before any entries are replaced, so it sees the old list.
    AiStatLogHelper.reportRecordsStatus(rsp?.records ?: arrayListOf(), currentData)
    rsp?.records?.forEach { newMaterialItem ->
        currentData.forEachIndexed { index, currM ->
            if (currM.itemId == newMaterialItem.itemId) {
                currentData.set(index, newMaterialItem)
            }
        }

        if (newMaterialItem.status == SourceMaterialStatusEnum.INVISIBLE.index) {
            //待处理，不需要删除轮询数据源 保持轮询中状态
        } else {
            //轮询下架card
            newMaterialItem.itemId?.let { itemId ->
                if (selectedItemId.value == itemId) {
                    //下架当前选中card，清空选中状态
                    selectedItemId.postValue(null)
                }
                removeIndex.add(itemId)
            }
        }
    }
    // Example: pending [a, b] with record a INVISIBLE and record b in another status leaves
    // pending [a].
    LanbeRelViewModel.pendingItemIds.removeAll(removeIndex)
    materialList.value = currentData
}
