/*
 * Drag-sort request body: the moved itemId plus beforeItemId and afterItemId, all null until set.
 */
package com.evnofen.aimusic.features.favorites.service

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * 拖拽排序
 */
@Keep
class DragCollectSongSortReq : ReqBaseData() {
    var itemId: String? = null

    var beforeItemId: String? = null

    var afterItemId: String? = null
}
