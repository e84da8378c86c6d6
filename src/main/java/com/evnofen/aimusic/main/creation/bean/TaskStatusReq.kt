package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * Body of the status poll: the ids of the works still being generated.
 */
@Keep
class TaskStatusReq : ReqBaseData() {
    var itemIds: List<String>? = null
}
