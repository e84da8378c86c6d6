/*
 * Response to the SMS-code request, with a nullable result flag.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class SmsCodeForLoginRsp : RspBase() {
    var result: Boolean? = null
}
