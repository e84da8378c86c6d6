/*
 * Request body extending ReqBaseData with one nullable itemId field.
 */
package com.evnofen.aimusic.features.favorites.service

import com.evnofen.aimusic.base.service.ReqBaseData

class AddCollectSongReq : ReqBaseData() {
    var itemId: String? = null
}
