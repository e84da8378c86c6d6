/*
 * Sets the cell's sync icon and its click action from whether the item id is in syncIds. A synced
 * item gets the success icon, and clicking it only shows a toast. Any other item gets the plain
 * icon. Clicking that one hides the red dot, starts the sync through handleClickResSync and, if
 * the item is unread, saves its read status in the background.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.view.View
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.utils.ScopeLauncher

class SyncIconUpdater(
    private val syncIds: MutableList<String>,
    private val info: AiMaterialVO,
    private val cell: LanbeRelMyWorkItemCell
) : () -> Unit {

    override fun invoke() {
        if (syncIds.contains(info.itemId)) {
            cell.binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync_success)
            cell.binding?.imgSync?.let {
                ViewClickUtils.setSafeClickListener(it) {
                    ToastHelper.showShort("琴上已有这首曲谱啦")
                }
            }
        } else {
            cell.binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
            cell.binding?.imgSync?.let {
                ViewClickUtils.setSafeClickListener(it) {
                    // readStatus takes the server result, so it stays false unless the save
                    // returns true.
                    if (!info.readStatus) ScopeLauncher.launchMainFromView(cell) {
                        info.readStatus = AiCreationService.saveReadStatus(info.itemId ?: "")?.result == true
                    }
                    cell.binding?.viewRedDot?.visibility = View.GONE
                    cell.handleClickResSync(info)
                }
            }
        }
    }
}
