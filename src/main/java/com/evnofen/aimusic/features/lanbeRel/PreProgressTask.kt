/*
 * Each run moves a simulated progress for one item up by 2 points, starting from 50 when the
 * shared registry has no entry, and shows it in the cell title. Once the stored value is 100, the
 * task rebinds the cell with realBind and stops.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.main.creation.DownloadProgressRegistry
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import logging.Logger
import kotlin.math.min

class PreProgressTask(
    val vo: AiMaterialVO,
    val cell: LanbeRelMyWorkItemCell,
    val position: Int,
    val adapter: LanbeRelMyWorkAdapter
) : Task.TaskAction {
    override fun run(): Task.Result {
        val progress = DownloadProgressRegistry.statusByItemId[vo.itemId] ?: 50
        if (progress < 100) {
            // min caps the value at 100, so 98 becomes 100 and the next run takes the stop branch.
            val curProgress = min(100, progress + 2)
            DownloadProgressRegistry.statusByItemId[vo.itemId ?: ""] = curProgress
            cell.binding?.tvTitle?.text = "正在转谱...(${curProgress}%)"
            cell.handleTitleColor(false, curProgress, vo.itemId)
            Logger.log(cell.TAG, "successPreProgress2:$curProgress")
            return Task.Result.Next
        } else {
            Logger.log(cell.TAG, "successPreProgress3:$progress")
            cell.realBind(position, vo, adapter)
            return Task.Result.Stop
        }
    }
}
