/*
 * Sends a Test2Req and parses the reply as a Test2Rsp. The when switches on the constant
 * RequestType.F1F8, so it always takes the chunked branch through SendDataInChunksHelper. Putting
 * F0F7 there instead picks the whole-message send.
 */
package com.evnofen.aimusic.test.proto

import app.proto.ProtoResponseParser
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.test.Test2Req
import com.evnofen.aimusic.proto.test.Test2Rsp

class Test2ChunkedOrWholeCoroutine {

    suspend fun run() {
        val responseWrap = when(RequestType.F1F8) {

            RequestType.F0F7 ->   SendDataWholeHelper.sendRequest(
                Test2Req(), false, PriorityEnum.Normal, false, null, true, null
            )

            else -> SendDataInChunksHelper.sendInChunks(
                Test2Req(),
                CheckTypeEnum.Null,
                EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                false,
                PriorityEnum.Normal,
                false,
                null,
                null,
                true,
                null
            )
        }
        // Whichever branch ran, its response wrap is parsed here; the result is not kept.
        ProtoResponseParser.createFromResponseWrap(responseWrap, Test2Rsp::class)

    }

}
