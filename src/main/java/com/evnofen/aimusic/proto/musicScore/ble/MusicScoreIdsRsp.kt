/*
 * Carries the list of score ids as a JSON string array. toByteArray encodes ids, fromResponseWrap
 * fills ids from a reply body, and loadIds fills it from the MUSIC_SCORE_INFO entry in the data
 * store. Failures in either path are recorded in msg rather than thrown.
 */
package com.evnofen.aimusic.proto.musicScore.ble

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class MusicScoreIdsRsp : CommonProtoRsp() {
    @Transient
    private var gson: Gson = Gson()
    override fun getCmd(): ByteArray {
        return MusicScoreCmdEnum.MusicScoreIDSInfoRspCMD.cmd
    }
    var ids = mutableListOf<String>()


    override fun toByteArray(): ByteArray {
        AppLogger.logWarn(TAG,"---返回数据：${ids}")
        val json = gson.toJson(ids)
        return json.toByteArray(Charsets.UTF_8)
    }

    override fun fromResponseWrap(responseWrap: ResponseWrap?) {
        super.fromResponseWrap(responseWrap)
       val json = responseWrap?.body?.let { String(it) }
        // After the base class has handled the wrap, an unsuccessful reply leaves ids untouched.
        if (!isSuccess)
            return
        // An empty body only logs, keeping ids as they were (empty for a new instance).
        if(json.isNullOrEmpty()){
            AppLogger.logInfo(BleController.logTagName, "曲谱为空")
        }else{
            runCatching {
                val type = object : TypeToken<List<String>>() {}.type
                val idList: List<String> = Gson().fromJson(json, type)
                this.ids = idList.toMutableList()
            }.onFailure {
                // The raw body is appended to msg so the error report shows what failed to parse.
                this.msg = (it.message?:"")+"  json:$json"
                AppLogger.logInfo(BleController.logTagName, "MusicScoreIdsRsp:$msg")
                ApmReporter.reportError(ApmEventNames.musicScoreInstrumentError,msg)
            }
        }
    }


    /**
     * Suspends until the background read finishes. Returns true once ids is replaced, or false
     * with msg set if parsing fails, including a missing or empty stored value, which Gson turns
     * into null and the non-null idList rejects.
     */
    suspend fun loadIds(): Boolean = suspendCancellableCoroutine{
        emitter ->
        ScopeLauncher.launchIo {
            val json =  DatastoreHelper.instance.getString(DataStoreEnum.MUSIC_SCORE_INFO)
            runCatching {
                val type = object : TypeToken<List<String>>() {}.type
                val idList: List<String> = Gson().fromJson(json, type)
                ids = idList.toMutableList()
                try{
                    // Checking isActive skips resuming a caller that was already cancelled; ids is
                    // still replaced in that case.
                    if(emitter.isActive){
                        emitter.resume(true)
                    }
                }catch (e:Exception){
                    e.message
                }
            }.onFailure {
                this@MusicScoreIdsRsp.msg = it.message?:""
                try{
                    if(emitter.isActive){
                        emitter.resume(false)
                    }
                }catch (e:Exception){
                    e.message
                }
            }
        }
    }
}
