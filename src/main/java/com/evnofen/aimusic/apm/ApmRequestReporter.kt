/*
 * Adds a request's elapsed time and, when the CommonProtoRsp failed, its error codes and message
 * to a caller-owned parameter map.
 */
package com.evnofen.aimusic.apm

import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.proto.base.CommonProtoRsp

object ApmRequestReporter {

    fun fillResultParams(params: MutableMap<String, in String>, time: Long, result: CommonProtoRsp) {
        // time is a start timestamp in ms: 1000 with now at 1250 stores "250".
        params["time"] = (System.currentTimeMillis() - time).toString()
        if (!result.isSuccess) {
            params["code"] = result.localSendErrorCode?.errCode?.toString().orEmpty()
            params["rspCode"] = result.code.code.toString()
            params["msg"] = result.msg
        }
    }

}
