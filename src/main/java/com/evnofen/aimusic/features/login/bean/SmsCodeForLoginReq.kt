/*
 * Request for a login SMS code; mobile starts empty, and biz holds as a String the value the login
 * request keeps as an Int.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class SmsCodeForLoginReq: ReqBaseData() {
    var countryCode: String = "86"
    var mobile: String = ""
    var biz: String = "378"
}
