/*
 * Request body for binding an instrument; every field is nullable and stays null until the caller
 * sets it.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class BindInstrumentReq : ReqBaseData() {
    var utdid: String? = null
    var musicInstrumentType:String? = null
    var modelNumber:String? = null
    var sn:String? = null
    var firmwareVersion:String? = null
}
