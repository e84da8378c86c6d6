package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

/**
 * The polled works as they stand now.
 */
@Keep
class TaskStatusRsp : RspBase() {
    var records: List<AiMaterialVO>? = null
}
