/*
 * Reports a work as read. readStatus becomes true only on a successful response, so a failure or
 * null response sets it to false.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

/**
 * 上报作品已读，并按结果更新本地已读状态。
 */
internal suspend fun saveReadStatusOf(info: AiMaterialVO) {
    val rsp = AiCreationService.saveReadStatus(info.itemId ?: "")
    info.readStatus = rsp?.result == true
}
