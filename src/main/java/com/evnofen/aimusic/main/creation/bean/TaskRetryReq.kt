package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class TaskRetryReq : ReqBaseData() {
    /**
     * 重试生成的素材Id
     */
    var itemId: String? = null
}
