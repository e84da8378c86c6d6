/*
 * Bind-instrument response; it adds a nullable st to the base response.
 */
package com.evnofen.aimusic.features.login.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class BindInstrumentRsp : RspBase() {
    var st: String? = null
}
