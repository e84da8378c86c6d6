/*
 * Adapts the BleRequestSender interface onto the peripheral-side BLE senders and exposes one
 * shared instance through a lazy companion. Both send methods forward to
 * PeripheralSendDataInChunksHelper.sendRequest and differ only in the response header bytes:
 * sendReq uses the request's own cmd, sendReqWithRsp takes them from the caller. dispatchByType
 * chooses between that awaited path and the fire-and-forget enqueue path through BLEPeripheral.
 */
package com.evnofen.aimusic.ble.service

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.common.RequestType

class BleSendDataHelper private constructor() : BleRequestSender {
    override suspend fun sendReq(
        bleBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum,
        encryptType: EncryptTypeEnum,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        seqId: Int?,
    ): ResponseWrap? {
        // The request's own cmd doubles as the expected response header.
        return PeripheralSendDataInChunksHelper.sendRequest(bleBaseReq,bleBaseReq.cmd,
            checkTypeEnum, encryptType,withoutRsp,priorityEnum, seqId)

    }

    override suspend fun sendReqWithRsp(
        bleBaseReq: CommonProtoBase,
        rspHeardCmd: ByteArray,
        checkTypeEnum: CheckTypeEnum,
        encryptType: EncryptTypeEnum,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        seqId: Int?,
    ): ResponseWrap? {
        return PeripheralSendDataInChunksHelper.sendRequest(bleBaseReq,rspHeardCmd,
            checkTypeEnum, encryptType,withoutRsp,priorityEnum,seqId)
    }

    /**
     * F1F8 goes through sendReq with its remaining arguments at their defaults and returns its
     * response; F0F7 is handed to enqueue and yields null, since no response is awaited.
     */
    suspend fun dispatchByType(req: CommonProtoBase, type: RequestType): ResponseWrap? {
        when (type) {
            RequestType.F1F8 -> {
                return sendReq(req)
            }
            RequestType.F0F7 -> {
                enqueue(req)
            }
        }
        return null
    }

    override fun enqueue(req: CommonProtoBase) {
        BLEPeripheral.instance.sendProto(req)
    }

    val handlerName: String = "OnDataInChunksRequestHandler"

    companion object {
        /**
         * by lazy builds the single instance on first access, synchronized by default, and the
         * private constructor keeps other code from creating more.
         */
        val instance: BleSendDataHelper by lazy { BleSendDataHelper() }
    }
}
