/*
 * Handles chord-mode Bluetooth traffic. `send` takes a command header and body, checks the header
 * against the `ChordCmdEnum` request ids, logs or parses the body, and queues a reply, either
 * directly through `BleSendDataHelper` or through a `sendChord` helper. Status requests update
 * `GameStateManager`, look up songs in `GlobalMusicScoreViewModel`, and can open or close the
 * chord page. Music sync requests write a zip to the chord cache directory and unzip it so that
 * `UnzipCallback` can load `currentScore` from `data.json`. `currentScore` and `isEnabled` are
 * shared state: a `CHORD_START` status turns on touch forwarding only once a score is known, after
 * which the touch handlers report which chord numbers are held.
 */
package com.evnofen.aimusic.debug.chord

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.features.chord.ChordItemView
import com.evnofen.aimusic.features.chord.ChordStatusEnum
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils.bytesToInt
import com.evnofen.aimusic.proto.base.utils.ByteUtils.toCmd
import com.evnofen.aimusic.proto.base.utils.ByteUtils.toUnsigned
import com.evnofen.aimusic.proto.chord.ChordFirmwareService
import com.evnofen.aimusic.proto.chord.ChordLyricDragReq
import com.evnofen.aimusic.proto.chord.ChordLyricDragRsp
import com.evnofen.aimusic.proto.chord.ChordMusicPresetSyncRsp
import com.evnofen.aimusic.proto.chord.ChordMusicStatusReq
import com.evnofen.aimusic.proto.chord.ChordMusicStatusRsp
import com.evnofen.aimusic.proto.chord.ChordMusicSyncRsp
import com.evnofen.aimusic.proto.chord.ChordTouchChangeReq
import com.evnofen.aimusic.proto.chord.bean.ChordDragBean
import com.evnofen.aimusic.proto.chord.bean.ChordIndexUpdateBean
import com.evnofen.aimusic.proto.chord.bean.ChordLeadBean
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ZipUtils
import app.game.GameInfo
import app.game.GameStateManager
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.zip.ZipFile
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * As a Kotlin object, this is a single instance for the whole process, so every caller of `send`
 * and the touch handlers shares the touch list, the current score and the enable flag.
 */
object ChordInstrumentManager : CmdSender {
    val TAG = "ChordInstrumentManager"

    /**
     * One shared `Gson` parses every JSON body handled here, and only this object can replace it;
     * `UnzipCallback` builds its own instance instead.
     */
    var gson: Gson = Gson()
        private set

    /**
     * Gates touch forwarding. `parseStatusBody` sets it to true in its `CHORD_START` branch, and
     * only after `currentScore` is non-null.
     */
    var isEnabled: Boolean = false

    /**
     * Score for the active chord session. It is filled either by `UnzipCallback` after a music
     * sync, or by a lookup in the `CHORD_START` branch when it is still null.
     */
    var currentScore: MusicScoreVo? = null

    /**
     * Compares the command part of `headCMD` with each known request id in turn and stops at the
     * first match. `ret` stays false when nothing matches, so the caller learns the command was
     * not handled here. Every matched branch sets it to true, whether or not its body parsed. The
     * block runs to the end and then resumes the coroutine once.
     */
    override suspend fun send(
        headCMD: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        var ret = false
        // Both sync ids, this one and the V2 one below, are handled the same way.
        // `handleSyncMusic` writes the body and starts unzipping before the empty sync response is
        // queued, so the reply is not held back until `UnzipCallback` runs.
        if (headCMD.toCmd() == ChordCmdEnum.ChordMusicInfoSyncReqCMD.cmd.toCmd()) {
            val rsp = ChordMusicSyncRsp()
            handleSyncMusic(body)
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(rsp)
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordMusicInfoSyncReqCMDV2.cmd.toCmd()) {
            val rsp = ChordMusicSyncRsp()
            handleSyncMusic(body)
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(rsp)
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordStatusSyncReqCMD.cmd.toCmd()) {
            // `parseStatusBody` queues its own status response, so this branch builds none.
            parseStatusBody(body, seqId)
            ret = true
            // 歌词编辑
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordLyricDragReqCMD.cmd.toCmd()) {
            // The body must be valid JSON. A Gson parse error inside `parseLyricDrag` throws out
            // of `send` before this response is queued.
            val rsp = ChordLyricDragRsp()
            parseLyricDrag(body)
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(rsp)
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordYiDiaoReqCMD.cmd.toCmd()) {
            // Requires at least one body byte. With no `try` around this read, an empty body
            // throws out of `send` before the continuation is resumed. The byte is only logged,
            // and the reply comes from `sendChordUpdateYiDiaoRsp`.
            val index = body[0].toUnsigned()
            Log.d(TAG, "------ChordYiDiaoReqCMD:$index")
            ScopeLauncher.launchIo {
                sendChordUpdateYiDiaoRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordBpmReqCMD.cmd.toCmd()) {
            // Same one-byte precondition as the branch above; the byte is logged before
            // `sendChordUpdateBpmRsp` replies.
            val index = body[0].toUnsigned()
            Log.d(TAG, "------ChordBpmReqCMD:$index")
            ScopeLauncher.launchIo {
                sendChordUpdateBpmRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordDrumReqCMD.cmd.toCmd()) {
            // A short or empty body throws inside this `try` and is only logged, so the drum reply
            // is still sent.
            try {
                val count = body[0].toUnsigned()
                val mList = ArrayList<Int>()
                if (count > 0) {
                    // each entry is a 3-byte value after the leading count byte
                    for (i in 0..count - 1) {
                        // Entry i covers bytes 3i+1 through 3i+3 inclusive. With count 2 the
                        // slices are 1..3 and 4..6, so the body needs 3*2+1 = 7 bytes; fewer bytes
                        // raise an index error.
                        val it = body.sliceArray(i * 3 + 1..i * 3 + 3)
                        mList.add(bytesToInt(it))
                    }
                }
                Log.d(TAG, "------ChordDrumReqCMD:$mList")
            } catch (exception: Exception) {
                Log.e(TAG, exception.toString())
            }
            ScopeLauncher.launchIo {
                sendChordUpdateDrumRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordSingleToneModelToneReqCMD.cmd.toCmd()) {
            try {
                // Reads the first three bytes as one id. A body shorter than 3 bytes throws and is
                // caught, and the reply is sent either way.
                val singleId = bytesToInt(body.sliceArray(0..2))
                Log.d(TAG, "------ChordSingleToneModelToneReqCMD:$singleId")
            } catch (exception: Exception) {
                Log.e(TAG, exception.toString())
            }
            ScopeLauncher.launchIo {
                sendChordUpdateSingleToneModelToneRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordPick1StyleReqCMD.cmd.toCmd()) {
            try {
                // Same count-plus-3-byte layout as the drum branch; for example, count 1 reads
                // bytes 1..3 and needs a 4-byte body.
                val count = body[0].toUnsigned()
                val mList = ArrayList<Int>()
                if (count > 0) {
                    for (i in 0..count - 1) {
                        val it = body.sliceArray(i * 3 + 1..i * 3 + 3)
                        mList.add(bytesToInt(it))
                    }
                }
                Log.d(TAG, "------ChordPick1StyleReqCMD:$mList")
            } catch (exception: Exception) {
                Log.e(TAG, exception.toString())
            }
            ScopeLauncher.launchIo {
                sendChordUpdatePick1StyleRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordPick2StyleReqCMD.cmd.toCmd()) {
            try {
                // Same layout as the Pick1 branch; only the log label and the reply helper differ.
                val count = body[0].toUnsigned()
                val mList = ArrayList<Int>()
                if (count > 0) {
                    for (i in 0..count - 1) {
                        val it = body.sliceArray(i * 3 + 1..i * 3 + 3)
                        mList.add(bytesToInt(it))
                    }
                }
                Log.d(TAG, "------ChordPick2StyleReqCMD:$mList")
            } catch (exception: Exception) {
                Log.e(TAG, exception.toString())
            }
            ScopeLauncher.launchIo {
                sendChordUpdatePick2StyleRsp()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordPresetResetReqCMD.cmd.toCmd()) {
            // Preset reset and pick tone read no body; each only triggers its reply helper.
            ScopeLauncher.launchIo {
                sendChordPresetReset()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordPickToneReqCMD.cmd.toCmd()) {
            ScopeLauncher.launchIo {
                sendChordPickTone()
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordLeadReqCMD.cmd.toCmd()) {
            // Kotlin's `String(ByteArray)` decodes the body as UTF-8. An empty body skips parsing,
            // and `seqId` is passed on to the reply helper.
            val jsonStr = String(body)
            AppLogger.logWarn(TAG, "ChordLeadReqCMD json:$jsonStr")
            if (jsonStr.isNotEmpty()) {
                val data = gson.fromJson<ChordLeadBean>(jsonStr, ChordLeadBean::class.java)
            }
            ScopeLauncher.launchIo {
                sendChordLead(seqId)
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordIndexUpdateReqCMD.cmd.toCmd()) {
            val jsonStr = String(body)
            AppLogger.logWarn(TAG, "ChordIndexUpdateReqCMD json:$jsonStr")
            // Same JSON handling as the lead branch, with `seqId` passed to
            // `sendChordIndexUpdate`.
            if (jsonStr.isNotEmpty()) {
                val data = gson.fromJson<ChordIndexUpdateBean>(jsonStr, ChordIndexUpdateBean::class.java)
            }
            ScopeLauncher.launchIo {
                sendChordIndexUpdate(seqId)
            }
            ret = true
        } else if (headCMD.toCmd() == ChordCmdEnum.ChordMusicPresetSyncReqCMD.cmd.toCmd()) {
            val jsonStr = String(body)
            AppLogger.logWarn(TAG, "ChordMusicPresetSyncRsp json:$jsonStr")
            // Sends the received JSON text back unchanged as the response data, without parsing
            // it.
            val rsp = ChordMusicPresetSyncRsp()
            rsp.data = jsonStr
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(rsp)
            }
            ret = true
        }
        // Resumes only while the caller is still waiting. If the caller was cancelled, the result
        // is dropped, and any error from `resume` is logged rather than thrown.
        try {
            if (continuation.isActive) {
                continuation.resume(ret)
            }
        } catch (e: Exception) {
            Log.e(TAG, "${e.message}")
        }
    }

    /**
     * Numbers of the chord items currently held down, in press order. The touch handlers change it
     * and copy it into each request.
     */
    var touchArray = ArrayList<Int>()


    /**
     * Adds the number before copying, so the request lists every held number, including this one.
     * Pressing the same number twice without a release stores it twice.
     */
    fun onTouchDownChange(mItemEntity: ChordItemView.ChordEntity) {
        if (isEnabled) {
            val req = ChordTouchChangeReq()
            touchArray.add(mItemEntity.number)
            req.touchArray = ArrayList(touchArray)
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(req)
            }
        }
    }

    fun onTouchUPChange(mItemEntity: ChordItemView.ChordEntity,) {
        if (isEnabled) {
            // On a list of `Int`, `remove` takes an element, so this drops the first entry equal
            // to the number, not the entry at that index. A number that was never pressed leaves
            // the list as it is, and the unchanged list is still sent.
            touchArray.remove(mItemEntity.number)
            val req = ChordTouchChangeReq()
            // A fresh copy for each request keeps later changes to `touchArray` out of this
            // request's list.
            req.touchArray = ArrayList(touchArray)
            ScopeLauncher.launchIo {
                BleSendDataHelper.instance.enqueue(req)
            }
        }
    }


    /**
     * Decodes the body as a `ChordDragBean` only to log it; malformed JSON throws to the caller.
     */
    fun parseLyricDrag(byteArray: ByteArray) {
        val jsonStr = String(byteArray)
        val data = gson.fromJson<ChordDragBean>(jsonStr, ChordDragBean::class.java)
        AppLogger.logWarn(TAG, "收到APP同步拖动歌词数据，parseLyricDragBody:$jsonStr")
    }

    /**
     * A status response is queued at the end in every case, including an empty body, null JSON or
     * an unknown status. Only `CHORD_ENTER` fills `rsp.status`; the other cases send it as
     * `ChordMusicStatusRsp` created it.
     */
    fun parseStatusBody(byteArray: ByteArray, seqId: Int?) {
        AppLogger.logWarn(TAG, "parseStatusBody suze:${byteArray.size}")
        val jsonStr = String(byteArray)
        val rsp = ChordMusicStatusRsp()
        if (jsonStr.isNotEmpty()) {
            val data = gson.fromJson<ChordStatus>(jsonStr, ChordStatus::class.java)
            if (data != null) {
                AppLogger.logWarn(TAG, "parseStatusBody:${ChordStatusEnum.getDescByType(data.status)}")
                // `CHORD_ENTER` is the only branch that records the game on both the app side and
                // the instrument side, and the only one that answers with song data.
                if (data.status == ChordStatusEnum.CHORD_ENTER.type) {
                    // 进入
                    AppLogger.logWarn(TAG, "乐器收到进入弹唱")
                    val gameInfo = GameInfo()
                    gameInfo.gameName = data.id
                    gameInfo.gameModel = GameModelEnum.GAME_CHORD
                    GameStateManager.setAppGameInfo(gameInfo)
                    val instrumentGameInfo = GameInfo()
                    instrumentGameInfo.gameName = data.id
                    instrumentGameInfo.gameModel = GameModelEnum.GAME_CHORD
                    GameStateManager.setInstrumentGameInfo(instrumentGameInfo)
                    val music = GlobalMusicScoreViewModel.findSongById(data.id)
                    rsp.status = StatusRsp().apply {
                        // For example, an id that `GlobalMusicScoreViewModel` does not know gives
                        // `result` 0, `lastUT` null and `uPresetUT` 1. A known song gives `result`
                        // 1 and its own `lastUT`.
                        result = if (music == null) 0 else 1
                        lastUT = if (music == null) null else music.lastUT
                        uPresetUT = 1L
                    }
                } else if (data.status == ChordStatusEnum.CHORD_PRELOAD.type) {
                    // 预加载
                    AppLogger.logWarn(TAG, "乐器收到弹唱资源预加载")
                    val gameInfo = GameInfo()
                    gameInfo.gameName = data.id
                    gameInfo.gameModel = GameModelEnum.GAME_CHORD
                    GameStateManager.setAppGameInfo(gameInfo)
                } else if (data.status == ChordStatusEnum.CHORD_START.type) {
                    // 开始
                    AppLogger.logWarn(TAG, "乐器收到弹唱开始")
                    val gameInfo = GameInfo()
                    gameInfo.gameName = data.id
                    gameInfo.gameModel = GameModelEnum.GAME_CHORD
                    GameStateManager.setAppGameInfo(gameInfo)
                    // A score already set by `UnzipCallback` takes priority; the lookup by id only
                    // fills an empty slot.
                    if (currentScore == null) {
                        currentScore = GlobalMusicScoreViewModel.findSongById(data.id)
                    }
                    // Without a score, nothing is enabled and no navigation happens, so touches
                    // are not sent.
                    if (currentScore != null) {
                        isEnabled = true
                        val resumedActivityName = AppManager.getResumedActivity().componentName.toString()
                        // Checking the resumed activity's component name stops a second chord page
                        // from being opened when one is already showing.
                        if (!resumedActivityName.contains("ChordMidiActivity")) {
                            RouteNavigator.navigate("/evnofen/chord_midi")
                        }
                    }
                } else if (data.status == ChordStatusEnum.CHORD_END.type) {
                    // 结束
                    AppLogger.logWarn(TAG, "乐器收到弹唱结束")
                    val gameInfo = GameInfo()
                    gameInfo.gameName = data.id
                    gameInfo.gameModel = GameModelEnum.GAME_CHORD
                    GameStateManager.setAppGameInfo(gameInfo)
                } else if (data.status == ChordStatusEnum.CHORD_EXIT.type) {
                    // 退出
                    AppLogger.logWarn(TAG, "乐器退出弹唱玩法")
                    // Exit resets the game to idle and closes the front activity only when
                    // `GameStateManager` reports chord projection; otherwise only the response is
                    // sent.
                    val isExitPage = GameStateManager.isChordProjecting()
                    if (isExitPage) {
                        val gameInfo = GameInfo()
                        gameInfo.gameName = data.id
                        gameInfo.gameModel = GameModelEnum.GAME_IDLE
                        GameStateManager.setAppGameInfo(gameInfo)
                        AppManager.getResumedActivity()?.finish()
                    }
                }
            }
        }
        ScopeLauncher.launchIo {
            BleSendDataHelper.instance.enqueue(rsp)
        }
        AppLogger.logWarn(TAG, "parseStatusBody:$jsonStr")
    }

    /**
     * Keeps the extraction directory so that `onSuccess` can find `data.json` there once
     * `ZipUtils` finishes.
     */
    class UnzipCallback(val outputDir:String) : ZipUtils.UnzipCallback {

        override fun onSuccess(zipFilePath: String?, unZipFilePaths: List<String?>?) {
            try {
                // Extraction runs asynchronously, so this runs after send has already
                // resumed and queued its response. A missing data.json, bad JSON or an empty list
                // throws and is swallowed, leaving currentScore unchanged. Only the first score in
                // the list is kept.
                val jsonContent = File("$outputDir${File.separator}data.json").readText()
                AppLogger.logWarn(TAG, "onFileUnZipped:$jsonContent")
                // The `TypeToken` keeps the list's element type, so Gson builds `MusicScoreVo`
                // items rather than generic maps.
                val type: Type = object : TypeToken<List<MusicScoreVo>>() {}.type
                val musicScoreList = Gson().fromJson<List<MusicScoreVo>>(jsonContent, type)
                currentScore = musicScoreList[0]
            } catch (_: Throwable) { }

        }

        override fun onError(e: java.lang.Exception?) {
        }

    }

    /**
     * Each sync overwrites the same `sss.zip` in the chord device cache directory and extracts
     * into its `unzip` subfolder, so a later sync replaces the earlier archive.
     */
    fun handleSyncMusic(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "收到同步音乐数据")
        val filePath = File(MusicCacheManager.getChordDeviceDir()).apply {
            if (!exists()) {
                mkdirs()
            }
        }.path
        val zipFile = "$filePath${File.separator}sss.zip"
        FileOutputStream(zipFile).use {
            it.write(byteArray)
            it.flush()
        }

        val outputDir = "$filePath${File.separator}unzip"
        if (!File(outputDir).exists()) {
            File(outputDir).mkdirs()
        }
        // The entry check runs before any extraction. An archive with an entry that resolves
        // outside `outputDir`, or one that cannot be opened, is not extracted, and `currentScore`
        // keeps its old value.
        if (!zipEntriesStayInside(zipFile, outputDir)) {
            AppLogger.logWarn(TAG, "zip entry outside of output dir, skip unzip")
            return
        }
        ZipUtils.unzipAsync(zipFile, outputDir, UnzipCallback(outputDir))


    }

    /**
     * Resolves each entry against the canonical output directory and returns false at the first
     * entry whose canonical path lands outside it. Any exception, such as an unreadable archive,
     * also returns false.
     */
    private fun zipEntriesStayInside(zipFile: String, outputDir: String): Boolean {
        return try {
            val base = File(outputDir).canonicalFile
            ZipFile(zipFile).use { zip ->
                for (entry in zip.entries()) {
                    val target = File(base, entry.name).canonicalFile
                    // Checking against base plus a separator rejects paths that only share a
                    // prefix. With base `/c/unzip`, entry `../unzip2/a` resolves to `/c/unzip2/a`,
                    // which starts with `/c/unzip` but not `/c/unzip/`, so it is refused; `../x`
                    // gives `/c/x` and is refused as well.
                    if (target != base && !target.path.startsWith(base.path + File.separator)) {
                        return false
                    }
                }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            false
        }
    }

    /**
     * Queues the drag request and returns true without waiting for or checking delivery. The log
     * uses `ChordFirmwareService.TAG` rather than this object's `TAG`.
     */
    fun syncLyricDrag(status: ChordDragBean): Boolean {
        val req = ChordLyricDragReq()
        req.status = status
        val type = status.type
        val typeIndex = status.typeIndex
        val lyricIndex = status.dataIndex
        Log.d(ChordFirmwareService.TAG, "syncLyricDrag: $type $typeIndex $lyricIndex")
        BleSendDataHelper.instance.enqueue(req)
        return true
    }

    /**
     * Sends the status out as a request. Unlike `parseStatusBody`, it leaves local game state and
     * `currentScore` untouched.
     */
    fun syncMusicStatus(status: ChordStatus) {
        val req = ChordMusicStatusReq().apply {
            this.status = status
        }
        BleSendDataHelper.instance.enqueue(req)
    }
}
