/*
 * Response to the SMS-code login; firstLogin is false unless the response sets it, and the other
 * fields stay null.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class LoginWithSmsCodeRsp: RspBase() {
    var ucid:String? = null

    var service_ticket:String? = null

    var usedToBind:Boolean? = null

    var firstLogin:Boolean = false
}
