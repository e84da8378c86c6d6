/*
 * Called with the set of ids currently syncing, it switches one row between the rotating syncing
 * icon and the static sync icon.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum

/**
 * 根据正在同步的作品 id 集合，切换同步中 / 可同步图标的显示。
 */
class SyncStateObserver(
    private val info: AiMaterialVO,
    private val cell: LanbeRelMyWorkItemCell,
) : (Set<String>) -> Unit {

    override fun invoke(ids: Set<String>) {
        // A null item id is never in the set, so such a row is treated as not syncing.
        val isSyncing = ids.contains(info.itemId)
        if (isSyncing) {
            cell.startSyncRotation()
            cell.binding?.imgSync?.visibility    = View.GONE
            cell.binding?.imgSyncing?.visibility = View.VISIBLE
        } else {
            cell.binding?.imgSyncing?.visibility = View.GONE
            cell.stopSyncRotation()
            // When the row is not syncing, the sync icon shows only for MAIN_VISIBLE, PASS or
            // SHOW. Any other status hides both icons.
            when (info.status) {
                SourceMaterialStatusEnum.MAIN_VISIBLE.index,
                SourceMaterialStatusEnum.PASS.index,
                SourceMaterialStatusEnum.SHOW.index ->
                    cell.binding?.imgSync?.visibility = View.VISIBLE
                else ->
                    cell.binding?.imgSync?.visibility = View.GONE
            }
        }
    }
}
