/*
 * Response body with a task end flag and an optional SpiderResultVo result.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class QueryAFSUrlParserResp : RspBase() {
    var taskEnd: Boolean? = null
    var urlParserResult: SpiderResultVo? = null
}
