/*
 * Marks the item as read through the creation service and, once the service confirms, posts a
 * read-from-detail event on the default event bus.
 */
package com.evnofen.aimusic.solo.ai

import com.elrinix.chang.newbase.service.BooleanResultRsp
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import logging.Logger
import events.AiReadFromDetailEvent
import org.greenrobot.eventbus.EventBus

internal suspend fun AiChordMidiBaseActivity.postItemSavedEvent(vo: AiMaterialVO) {
    // Only materials of type 0 are reported; all other types return before any service call.
    if (vo.musicScoreVoType != 0) {
        return
    }
    val itemId = vo.itemId ?: ""
    val result: BooleanResultRsp? = AiCreationService.saveReadStatus(itemId)
    Logger.info(tag, "itemId:$itemId result:${result?.result}")
    if (result?.result == true) {
        EventBus.getDefault().post(AiReadFromDetailEvent(itemId))
    }
}
