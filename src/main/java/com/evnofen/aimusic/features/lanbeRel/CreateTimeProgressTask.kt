/*
 * Each run gets an eased progress for one item from its id and creation time (0 when the time is
 * missing), stores it in the shared registry under the item id, and shows it in the cell title and
 * colour. The task runner repeats while run returns Next.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.DownloadProgressRegistry
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

class CreateTimeProgressTask(
    val vo: AiMaterialVO,
    val cell: LanbeRelMyWorkItemCell
) : Task.TaskAction {
    override fun run(): Task.Result {
        val curProgress =
            AiCreationViewModel.getEaseProgress(
                vo.itemId,
                vo.createTime ?: 0L
            )
        DownloadProgressRegistry.statusByItemId[vo.itemId ?: ""] = curProgress
        cell.binding?.tvTitle?.text = "正在转谱...($curProgress%)"
        cell.handleTitleColor(false, curProgress, vo.itemId)
        // At 98 or above the stored value is pinned to 98 (a result of 99 is saved as 98), and the
        // task stops.
        if (curProgress >= 98) {
            DownloadProgressRegistry.statusByItemId[vo.itemId ?: ""] = 98
            return Task.Result.Stop
        } else {
            return Task.Result.Next
        }
    }
}
