/*
 * Decodes an incoming exception report from a JSON payload, hands it to the exception reporter and
 * posts a statistics event carrying the raw JSON. The parsed bean stays in exception, so
 * toByteArray serializes the last received report.
 */
package com.evnofen.aimusic.proto.exceptionReport

import com.google.gson.Gson
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ExceptionReportEnum
import report.ExceptionReporter
import logging.Logger
import app.tracking.StatPoster
import json.JsonUtils

class ExceptionReportReq: CommonProtoBase() {
    val TAG = ExceptionReportReq::class.java.simpleName

    var exception: ExceptionBean? = null

    override fun getCmd(): ByteArray {
        return ExceptionReportEnum.ExceptionReportReqCMD.cmd
    }

    override fun fromByteArray(byteArray: ByteArray) {
        if (byteArray.isNotEmpty()) {
            // Any failure is only logged: if parsing throws, exception keeps its old value, and an
            // empty payload does nothing.
            try {
                val json = byteArray.decodeToString()
                Logger.d(TAG, "json:" + json)
                exception = JsonUtils.fromJson(json, ExceptionBean::class.java)
                ExceptionReporter.report(exception, json)
                val params = mutableMapOf<String, String>()
                params["msg"] = json
                StatPoster.postEvent("ih_hardware_error", "", params)
            } catch (e: Exception) {
                Logger.d(TAG, e)
            }
        }
    }

    override fun toByteArray(): ByteArray {
        val json = exception?.let { Gson().toJson(it, ExceptionBean::class.java) }
        // With no bean set, this yields an empty array.
        return (json ?: "").toByteArray()
    }
}
