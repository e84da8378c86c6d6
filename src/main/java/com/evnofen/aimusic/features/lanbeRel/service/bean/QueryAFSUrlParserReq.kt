package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * Body of the parse-result poll: the link and the task the parse call started.
 */
@Keep
class QueryAFSUrlParserReq : ReqBaseData() {
    var url: String? = null
    var taskId: String? = null
}
