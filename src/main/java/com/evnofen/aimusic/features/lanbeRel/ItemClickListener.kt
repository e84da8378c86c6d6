/*
 * Handles a tap on a work according to its status. Works that failed the audit only show a toast,
 * and invisible works open the material page at their recorded start time. Visible or shown works
 * are marked read and open the detail page, and any other status does nothing.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.ScopeLauncher

class ItemClickListener(
    private val info: AiMaterialVO,
    private val cell: LanbeRelMyWorkItemCell,
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (info.status) {
            SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index ->
                ToastHelper.showShort("作品不符合平台规范，已暂停访问")
            SourceMaterialStatusEnum.INVISIBLE.index -> {
                // With no id or no recorded time, the start time falls back to 0.
                val startTime = info.itemId?.let { AiCreationViewModel.getItemStartTimes()[it] } ?: 0L
                AiResourceHelper.openMaterialPage(info, startTime)
            }
            SourceMaterialStatusEnum.MAIN_VISIBLE.index,
            SourceMaterialStatusEnum.SHOW.index -> {
                if (info.readStatus == false) {
                    // The read report runs in a coroutine, so the red dot is hidden before the
                    // report finishes, whatever its result.
                    ScopeLauncher.launchMainFromView(cell){  saveReadStatusOf(info)  }
                }
                cell.binding?.viewRedDot?.visibility = View.GONE
                // 无搜索关键字时带上完整列表，否则传空列表
                val filtered = if (cell.viewModel?.myWorkKeywordLive?.value.isNullOrEmpty()) {
                    cell.viewModel?.filteredMaterials ?: mutableListOf()
                } else {
                    mutableListOf<AiMaterialVO>()
                }
                // The detail page receives either the full filtered list or an empty list,
                // depending on the keyword check above.
                cell.jumpToDetail(info, filtered)
            }
        }
    }
}
