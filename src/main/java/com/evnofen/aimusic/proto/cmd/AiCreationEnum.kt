/*
 * Maps each AI creation command to a four-byte code, a description and a class linked to that
 * command. Entries come in Req/Rsp pairs that share their first three bytes and differ only in the
 * last, which is 0x00 for the request and 0x01 for the response. Every code starts with 0x08, and
 * the second byte numbers the operation from 0x01 through 0x0A. Each constant exposes its bytes
 * through cmd and its class through clazz. Every entry passes a class, and none passes
 * minVersionSupport, so all keep the default 0.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncRsp
import com.evnofen.aimusic.proto.aiCreation.OnChordInputReq
import com.evnofen.aimusic.proto.aiCreation.OnChordInputRsp
import com.evnofen.aimusic.proto.aiCreation.PlayChordReq
import com.evnofen.aimusic.proto.aiCreation.PlayChordRsp
import com.evnofen.aimusic.proto.aiCreation.QueryAiCreationStatusReq
import com.evnofen.aimusic.proto.aiCreation.QueryAiCreationStatusRsp
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationBpmReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationBpmRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationJockeyReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationJockeyRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationYiDiaoReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationYiDiaoRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordRsp

/**
 *@描述      AI创作相关通讯Cmd
 */
enum class AiCreationEnum(val cmd: ByteArray, val desc: String, val clazz: Class<out Any?>? = null,val minVersionSupport: Int = 0) {

    /**
     * The request code ends in 0x00 and its response on the next line ends in 0x01. Only the Req
     * constant of this pair has desc text; the Rsp has an empty one.
     */
    AiCreationStatusSyncReqCMD(byteArrayOf(0x08, 0x01, 0x00, 0x00), "开启/关闭AI创作模式Req", AiCreationStatusSyncReq::class.java),//同步AI创作状态数据（开启/关闭）
    AiCreationStatusSyncRspCMD(byteArrayOf(0x08, 0x01, 0x00, 0x01), "", AiCreationStatusSyncRsp::class.java),//开启/关闭AI创作模式响应

    QueryAiCreationStatusReqCMD(byteArrayOf(0x08, 0x02, 0x00, 0x00), "查询AI创作模式Req", QueryAiCreationStatusReq::class.java),//查询AI创作状态
    QueryAiCreationStatusRspCMD(byteArrayOf(0x08, 0x02, 0x00, 0x01), "", QueryAiCreationStatusRsp::class.java),//查询AI创作模式响应

    UpdateAiCreationPresetReqCMD(byteArrayOf(0x08, 0x03, 0x00, 0x00), "下发Ai创作预设配置Req", UpdateAiCreationPresetReq::class.java),//下发预设配置
    UpdateAiCreationPresetRspCMD(byteArrayOf(0x08, 0x03, 0x00, 0x01), "", UpdateAiCreationPresetRsp::class.java),//下发预设配置响应

    /**
     * In this pair, and in the OnChordInput, PlayChord and ResetRecommendChord pairs, both
     * constants have an empty desc, so desc cannot serve as a label for every command.
     */
    UpdateRecommendChordReqCMD(byteArrayOf(0x08, 0x04, 0x00, 0x00), "", UpdateRecommendChordReq::class.java),
    UpdateRecommendChordRspCMD(byteArrayOf(0x08, 0x04, 0x00, 0x01), "", UpdateRecommendChordRsp::class.java),

    OnChordInputReqCMD(byteArrayOf(0x08, 0x05, 0x00, 0x00), "", OnChordInputReq::class.java),
    OnChordInputRspCMD(byteArrayOf(0x08, 0x05, 0x00, 0x01), "", OnChordInputRsp::class.java),

    PlayChordReqCMD(byteArrayOf(0x08, 0x06, 0x00, 0x00), "", PlayChordReq::class.java),//下发演奏的和弦数据
    PlayChordRspCMD(byteArrayOf(0x08, 0x06, 0x00, 0x01), "", PlayChordRsp::class.java),

    UpdateAiCreationYiDiaoReqCMD(byteArrayOf(0x08, 0x07, 0x00, 0x00), "下发AI创作调性Req", UpdateAiCreationYiDiaoReq::class.java),
    UpdateAiCreationYiDiaoRspCMD(byteArrayOf(0x08, 0x07, 0x00, 0x01), "", UpdateAiCreationYiDiaoRsp::class.java),

    UpdateAiCreationBpmReqCMD(byteArrayOf(0x08, 0x08, 0x00, 0x00), "下发AI创作调性Req", UpdateAiCreationBpmReq::class.java),
    UpdateAiCreationBpmRspCMD(byteArrayOf(0x08, 0x08, 0x00, 0x01), "", UpdateAiCreationBpmRsp::class.java),

    UpdateAiCreationJockeyReqCMD(byteArrayOf(0x08, 0x09, 0x00, 0x00), "下发AI创作拨片配置Req", UpdateAiCreationJockeyReq::class.java),
    UpdateAiCreationJockeyRspCMD(byteArrayOf(0x08, 0x09, 0x00, 0x01), "", UpdateAiCreationJockeyRsp::class.java),

    /**
     * 0x0A is hex for ten, so this tenth pair follows 0x09 and takes the highest operation byte
     * used in this enum.
     */
    ResetRecommendChordReqCMD(byteArrayOf(0x08, 0x0A, 0x00, 0x00), "", ResetRecommendChordReq::class.java),
    ResetRecommendChordRspCMD(byteArrayOf(0x08, 0x0A, 0x00, 0x01), "", ResetRecommendChordRsp::class.java),
}
