/*
 * Request data that names one music score item, on top of the shared request base fields, for a
 * song preset delete call.
 */
package com.evnofen.aimusic.solo.bean

import com.evnofen.aimusic.base.service.ReqBaseData

class DelSongPresetReq : ReqBaseData() {
    var musicScoreItemId: String? = null
}
