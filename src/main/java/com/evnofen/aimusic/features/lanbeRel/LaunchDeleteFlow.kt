/*
 * Starts the suspend delete flow in a coroutine launched from the cell's context, so a click
 * handler can wait for the confirm dialog.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.utils.ScopeLauncher

internal fun launchDeleteFlow(cell: LanbeRelMyWorkItemCell, info: AiMaterialVO) {
    ScopeLauncher.launchMainFromContext(cell.mContext){ deleteLanbeRelItem(cell, info=info)}
}
