/*
 * Maps each AI-resource message to a four-byte command code and the class of its body, in six
 * request/response pairs. Every code starts with 0x0A. The second byte numbers the pair from 0x01
 * to 0x06, and the third byte is 0x00. The fourth byte is 0x00 on the Req entry and 0x01 on the
 * Rsp entry. Every entry leaves desc empty and minVersionSupport at its default of 0.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.CancelResRsp
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateRsp
import com.evnofen.aimusic.proto.aires.CheckDownloadStateReq
import com.evnofen.aimusic.proto.aires.CheckDownloadStateRsp
import com.evnofen.aimusic.proto.aires.CheckSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckSyncStateRsp
import com.evnofen.aimusic.proto.aires.DeleteResReq
import com.evnofen.aimusic.proto.aires.DeleteResRsp
import com.evnofen.aimusic.proto.aires.SyncDataReq
import com.evnofen.aimusic.proto.aires.SyncDataRsp

/**
 * AI 资源相关通讯Cmd
 */
enum class AiResEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    /**
     * SyncDataReq goes out under 0A 01 00 00, and a reply under 0A 01 00 01 is read as
     * SyncDataRsp. cmd is a ByteArray, so matching codes takes contentEquals, because == on arrays
     * compares references.
     */
    SyncDataReqCmd(cmd = byteArrayOf(0x0A, 0x01, 0x00, 0x00), desc = "", clazz = SyncDataReq::class.java),
    SyncDataRspCmd(cmd = byteArrayOf(0x0A, 0x01, 0x00, 0x01), desc = "", clazz = SyncDataRsp::class.java),

    CheckSyncStateReqCmd(cmd = byteArrayOf(0x0A, 0x02, 0x00, 0x00), desc = "", clazz = CheckSyncStateReq::class.java),
    CheckSyncStateRspCmd(cmd = byteArrayOf(0x0A, 0x02, 0x00, 0x01), desc = "", clazz = CheckSyncStateRsp::class.java),

    CheckAllSyncStateReqCmd(cmd = byteArrayOf(0x0A, 0x03, 0x00, 0x00), desc = "", clazz = CheckAllSyncStateReq::class.java),
    CheckAllSyncStateRspCmd(cmd = byteArrayOf(0x0A, 0x03, 0x00, 0x01), desc = "", clazz = CheckAllSyncStateRsp::class.java),

    CheckDownloadStateReqCmd(cmd = byteArrayOf(0x0A, 0x04, 0x00, 0x00), desc = "", clazz = CheckDownloadStateReq::class.java),
    CheckDownloadStateRspCmd(cmd = byteArrayOf(0x0A, 0x04, 0x00, 0x01), desc = "", clazz = CheckDownloadStateRsp::class.java),

    DeleteResReqCmd(cmd = byteArrayOf(0x0A, 0x05, 0x00, 0x00), desc = "", clazz = DeleteResReq::class.java),
    DeleteResRspCmd(cmd = byteArrayOf(0x0A, 0x05, 0x00, 0x01), desc = "", clazz = DeleteResRsp::class.java),

    /**
     * Adding an operation means adding both a Req and a Rsp entry with an unused second byte.
     * Reusing 0x01 to 0x06 would give two entries the same code.
     */
    CancelResReqCmd(cmd = byteArrayOf(0x0A, 0x06, 0x00, 0x00), desc = "", clazz = CancelResReq::class.java),
    CancelResRspCmd(cmd = byteArrayOf(0x0A, 0x06, 0x00, 0x01), desc = "", clazz = CancelResRsp::class.java),
}
