/*
 * Request for a page of user items; ListUserItemRsp returns the cursor to send for the next page.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class ListUserItemReq : ReqBaseData() {

    /**
     * 分页游标
     */
    var cursor: String? = null
}
