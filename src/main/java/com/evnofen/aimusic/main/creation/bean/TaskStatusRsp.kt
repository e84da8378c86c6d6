package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * Generation status of the polled items: each record is the item as it stands now.
 */
@Keep
class TaskStatusRsp {
    var records: List<AiMaterialVO>? = null
}
