/*
 * Declares the sending side of the request protocol: two suspending calls that return a
 * ResponseWrap or null, the second also taking a rspHeardCmd header, and a non-suspending enqueue
 * for a complete frame. Defaults select CRC-16 checking, no encryption or gzip, normal priority,
 * waiting for a response and no fixed sequence id.
 */
package com.evnofen.aimusic.ble.service

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum

interface BleRequestSender {
    suspend fun sendReq(
        bleBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.CRC_16,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        seqId: Int? = null
    ): ResponseWrap?

    suspend fun sendReqWithRsp(
        bleBaseReq: CommonProtoBase,
        rspHeardCmd: ByteArray,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.CRC_16,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        seqId: Int? = null
    ): ResponseWrap?

    /** A whole frame (F0…F7), sent at once without waiting. */
    fun enqueue(req: CommonProtoBase)
}
