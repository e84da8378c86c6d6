/*
 * Request body for querying a parse task: the share link plus the taskId that AFSUrlParserResp
 * returned.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryAFSUrlParserReq : ReqBaseData() {
    /**
     * 分享链接
     */
    var url: String? = null

    /**
     * AFSUrlParserResp 返回的解析任务Id
     */
    var taskId: String? = null
}
