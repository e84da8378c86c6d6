/*
 * Request that pushes a user preset (SyncMusicScore.UserPresetVoDTO) to the guitar under
 * ChordMusicPresetSyncReqCMD. Unlike the other chord requests here, a null data produces an empty
 * payload instead of JSON null. Replies are decoded as UTF-8 and logged at warn level only;
 * nothing from them is stored.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.bean.music.SyncMusicScore
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordMusicPresetSyncReq : CommonProtoBase() {

    val TAG: String = "ChordMusicPresetSyncReq"

    var data: SyncMusicScore.UserPresetVoDTO? = null

    @Transient
    private val gson = Gson()

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordMusicPresetSyncReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {

        if (data==null){
            return byteArrayOf()
        }else{
            val gsonStr = gson.toJson(data)
            return gsonStr.toByteArray()
        }
    }

    //接受到吉他返回
    override fun fromByteArray(byteArray: ByteArray) {

        val gsonStr  =  String(byteArray)
        AppLogger.logWarn(TAG,"fromByteArray:$gsonStr")

    }
}
