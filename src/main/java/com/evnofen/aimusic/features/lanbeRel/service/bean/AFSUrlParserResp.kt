/*
 * Response body with a parse task id, a result flag, a generation limit and an optional
 * SpiderResultVo.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class AFSUrlParserResp : RspBase() {
    var maxGenCountAtOnce = 0
    var result: Boolean? = null
    var taskId: String? = null
    var urlParserResult: SpiderResultVo? = null
}
