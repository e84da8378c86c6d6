/*
 * Sends a Test2Req as one whole message through SendDataWholeHelper at normal priority, then
 * parses the reply wrap into a Test2Rsp that is not kept.
 */
package com.evnofen.aimusic.test.proto

import app.proto.ProtoResponseParser
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.test.Test2Req
import com.evnofen.aimusic.proto.test.Test2Rsp

class Test2WholeRequestCoroutine {

    suspend fun run() {
        val responseWrap =
            SendDataWholeHelper.sendRequest(
                Test2Req(), false, PriorityEnum.Normal, false, null, true, null
            )
        ProtoResponseParser.createFromResponseWrap(responseWrap, Test2Rsp::class)


    }

}
