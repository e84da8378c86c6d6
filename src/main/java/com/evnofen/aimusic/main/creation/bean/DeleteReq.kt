/*
 * Request naming the id of the material to delete; the class is open so it can be subclassed.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
open class DeleteReq:ReqBaseData() {

    /**
     * 要删除的素材的Id
     */
    var itemId: String? = null
}
