package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class TaskStatusReq : ReqBaseData() {
    /**
     * 查询生成状态的素材Id列表
     */
    var itemIds: List<String>? = null
}
