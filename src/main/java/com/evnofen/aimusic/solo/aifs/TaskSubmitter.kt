package com.evnofen.aimusic.solo.aifs

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

/**
 * taskId and aiMaterialVO are both nullable, so implementations must handle absent values.
 */
interface TaskSubmitter {
    /**
     * 提交任务
     * @param taskId 任务ID
     * @param aiMaterialVO 选中的素材VO
     * @param enableMockMode 是否启用mock模式
     */
    fun submitTask(
        taskId: String?,
        aiMaterialVO: AiMaterialVO?,
        enableMockMode: Boolean
    )
}
