/*
 * Request for logging in with an SMS code; countryCode and bizId have defaults, while mobile and
 * smsCode start null.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class LoginWithSmsCodeReq:ReqBaseData() {
    var countryCode: String = "86"
    var mobile: String? = null
    var bizId: Int = 378
    var smsCode: String? = null
}
