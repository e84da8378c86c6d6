/*
 * Request body asking for one music score by its item id.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryMusicScoreByIdReq : ReqBaseData() {
    var itemId: String? = null
}
