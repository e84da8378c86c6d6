/*
 * Plain holder of one exception report's text fields, parsed from and serialized to JSON.
 */
package com.evnofen.aimusic.proto.exceptionReport

import androidx.annotation.Keep

@Keep
class ExceptionBean {
    var cause: String? = null
    var cmd: String? = null
    var data: String? = null
    var message: String? = null
    var stack_trace: String? = null
    var type: String? = null
}
