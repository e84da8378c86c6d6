/*
 * Generic paged response: a page of records, a cursor, and a flag saying whether loading should
 * continue.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
open class PageListResp<T> : RspBase() {
    var records: MutableList<T>? = null
    var cursor: String? = null

    /**
     * 是否继续加载标识
     */
    var hasNext: Boolean? = null
}
