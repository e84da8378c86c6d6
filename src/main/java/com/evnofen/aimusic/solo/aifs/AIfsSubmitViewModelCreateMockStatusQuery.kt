/*
 * Fetches the task status for one item and posts the last matching record to aiMaterial; nothing
 * is posted if no record matches.
 */
package com.evnofen.aimusic.solo.aifs

import com.evnofen.aimusic.main.creation.AiCreationService
import logging.Logger

/**
 * 创建mock状态查询
 */
internal suspend fun AIfsSubmitViewModel.createMockStatusQuery(itemId: String) {
    // 正常mock取一次真实接口数据
    val list = AiCreationService.taskStatus(mutableListOf(itemId))
        ?.records?.filter { it.itemId == itemId }
    val mockStatusVO = list?.lastOrNull()
    if (mockStatusVO != null) {
        aiMaterial.postValue(mockStatusVO)
        Logger.info("AIfsSubmitViewModel", "mock模拟API - 获取到真实数据")
    }
}
