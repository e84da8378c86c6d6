package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * Body of the retry and save-read-status calls: one work by its id.
 */
@Keep
class TaskRetryReq : ReqBaseData() {
    var itemId: String? = null
}
