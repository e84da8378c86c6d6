/*
 * Routes incoming command headers to handlers for music score and chord requests. Each recognised
 * request gets a matching response command, launched through ScopeLauncher.launchIo, that carries
 * the caller's seqId. The request body is then parsed locally or passed to ChordInstrumentManager.
 * The suspending send resumes once with true for a recognised command and false otherwise.
 */
package com.evnofen.aimusic.debug.musicScore

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.ble.service.OnDataInChunksHandler
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.chord.ChordMusicSyncRsp
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreDeleteRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreIdsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSortsRsp
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncReq
import com.evnofen.aimusic.proto.musicScore.ble.MusicScoreSyncRsp
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A singleton CmdSender with no fields, so each call works only from its arguments.
 */
object MusicInstrumentManager: CmdSender {


    /**
     * Resumes the continuation inside the block itself, so the Boolean comes back without waiting
     * for the launched responses. A null seqId is passed through to every response unchanged.
     */
    override suspend fun send(
        headCMD: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId :Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        // true when the command was recognised and handled here
        var handled = true
        // Commands are compared by ByteUtils.cmdKey on both sides, so only that key decides the
        // branch. Each V2 branch differs from its V1 branch only in the response command it sends.
        if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(MusicScoreCmdEnum.MusicScoreSyncReqCMD.cmd)) {
            //收到目录请求
            OnDataInChunksHandler.tag
            val rsp = MusicScoreSyncRsp()
            (ScopeLauncher.launchIo {
                // Every branch sends with CheckTypeEnum.Null, NO_ENCRYPT_NO_GZIP, the same true
                // flag and the request's seqId, so a change to these options must be repeated in
                // all seven branches.
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    MusicScoreCmdEnum.MusicScoreSyncRspCMD.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            })

            // The body is parsed only after the response send has been launched, and the parsed
            // request is not kept here.
            MusicScoreSyncReq().fromByteArray(body)
        }else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(MusicScoreCmdEnum.MusicScoreSyncReqCMDV2.cmd)){
            //收到目录请求
            OnDataInChunksHandler.tag
            val rsp = MusicScoreSyncRsp()
            (ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    MusicScoreCmdEnum.MusicScoreSyncRspCMDV2.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            })

            MusicScoreSyncReq().fromByteArray(body)
        }
        else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(MusicScoreCmdEnum.MusicScoreIDSInfoReqCMD.cmd)){
            OnDataInChunksHandler.tag
            (ScopeLauncher.launchIo {
                // The start and end times bracket only the id loading and serialisation, not the
                // send that follows.
                val start = System.currentTimeMillis()
                val rsp = MusicScoreIdsRsp()
                // The ids are loaded inside the IO coroutine, unlike the other branches, whose
                // response is built before launching. Filling the ids therefore stays off the
                // calling path.
                rsp.loadIds()
                rsp.toByteArray()
                val end = System.currentTimeMillis()
                val time = end-start
                "-----耗时:$time"
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    MusicScoreCmdEnum.MusicScoreIDSInfoRspCMD.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            })
        }else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(MusicScoreCmdEnum.MusicScoreDeletedReqCMD.cmd)){
            // The delete response is built with its default constructor, before the request body
            // is read.
            val rsp = MusicScoreDeleteRsp()
            (ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    MusicScoreCmdEnum.MusicScoreDeletedRspCMD.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            })

            OnDataInChunksHandler.tag

            MusicScoreDeleteReq().fromByteArray(body)
        }else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(MusicScoreCmdEnum.MusicScoreSortsReqCMD.cmd)){
            // The sorts branch follows the same order: build the response, launch the send, then
            // parse the body into MusicScoreSortsReq.
            val rsp = MusicScoreSortsRsp()
            (ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    MusicScoreCmdEnum.MusicScoreSortsRspCMD.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            })
            MusicScoreSortsReq().fromByteArray(body)
        }else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(ChordCmdEnum.ChordMusicInfoSyncReqCMD.cmd)){
            // The chord branches build a ChordMusicSyncRsp and send the chord response command,
            // not a music score one.
            val rsp = ChordMusicSyncRsp()
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    ChordCmdEnum.ChordMusicInfoSyncRspCMD.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            }
            // The raw body is handed to ChordInstrumentManager.handleSyncMusic rather than parsed
            // in this object.
            ChordInstrumentManager.handleSyncMusic(body)
        }else if (ByteUtils.cmdKey(headCMD) == ByteUtils.cmdKey(ChordCmdEnum.ChordMusicInfoSyncReqCMDV2.cmd)){
            val rsp = ChordMusicSyncRsp()
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.sendReqWithRsp(
                    rsp,
                    ChordCmdEnum.ChordMusicInfoSyncRspCMDV2.cmd,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, true, seqId = seqId
                )
            }
            ChordInstrumentManager.handleSyncMusic(body)
        }
        else handled = false
        try {
            // The continuation is resumed only while it is still active, so a caller that has
            // already been cancelled is not resumed with a result.
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
