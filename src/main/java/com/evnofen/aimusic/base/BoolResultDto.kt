/*
 * Response DTO extending RspBase with a nullable boolean result, kept by @Keep.
 */
package com.evnofen.aimusic.base

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase

@Keep
class BoolResultDto : RspBase() {
    var result: Boolean? = null
}
