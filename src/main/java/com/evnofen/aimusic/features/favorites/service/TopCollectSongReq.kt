/*
 * Top request body: ReqBaseData plus one nullable itemId field.
 */
package com.evnofen.aimusic.features.favorites.service

import com.evnofen.aimusic.base.service.ReqBaseData

class TopCollectSongReq : ReqBaseData() {
    var itemId: String? = null
}
