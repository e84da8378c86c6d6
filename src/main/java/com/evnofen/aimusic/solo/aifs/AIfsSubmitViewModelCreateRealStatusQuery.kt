/*
 * Fetches the task status for one item, posts the last matching record to aiMaterial, keeps its
 * creation time, and reports its status and generation process through the callback.
 */
package com.evnofen.aimusic.solo.aifs

import com.evnofen.aimusic.main.creation.AiCreationService
import logging.Logger

/**
 * 创建真实API状态查询
 */
internal suspend fun AIfsSubmitViewModel.createRealStatusQuery(itemId: String, 
    callback: (status: Int?, genProcess: String?, errorMessage: String?) -> Unit
) {
    // 正常真实API调用
    val list = AiCreationService.taskStatus(mutableListOf(itemId))
        ?.records?.filter { it.itemId == itemId }
        
    val itemStatusVO = list?.lastOrNull()
    if (itemStatusVO != null) {
        val status = itemStatusVO.status
        val genProcess = itemStatusVO.aiFingerstyleExtendDto?.genProcess
        // genFailMsg is only logged; on success the callback's error argument is null.
        val genFailMsg = itemStatusVO.aiFingerstyleExtendDto?.genFailMsg?: ""
        val createTime = itemStatusVO.createTime
        aiMaterial.postValue(itemStatusVO)

        // 更新currentCreateTime
        if (createTime != null && createTime > 0) {
            bypassCreateTime = createTime
            Logger.debug("AIfsSubmitViewModel", "更新currentCreateTime: ${bypassCreateTime}")
        }

        callback(status, genProcess, null)
        Logger.info("AIfsSubmitViewModel", "真实API - itemId:$itemId status:$status genProcess:$genProcess genFailMsg:$genFailMsg createTime:$createTime")
                
    } else {
        // With no matching record, the callback gets status 0 and an empty error message.
        callback(0, null, "")
    }
}
