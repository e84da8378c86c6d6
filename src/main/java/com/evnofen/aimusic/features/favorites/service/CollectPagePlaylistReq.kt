/*
 * Page request body whose size stays 50 unless a caller overrides it.
 */
package com.evnofen.aimusic.features.favorites.service

import com.evnofen.aimusic.base.service.ReqBaseData

class CollectPagePlaylistReq : ReqBaseData() {
    var size: Int = 50
}
