/*
 * Request that sends the current ChordStatus as UTF-8 JSON under ChordStatusSyncReqCMD; replies
 * are only logged, with their byte count and text.
 */
package com.evnofen.aimusic.proto.chord

import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.chord.bean.ChordStatus
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum

class ChordMusicStatusReq : CommonProtoBase() {

    val TAG="ChordMusicStatusReq"

    @Transient
    private val gson = Gson()

    var status : ChordStatus?=null

    /**
     * Serializes status again on each call and divides the byte count by 1024 with two decimals,
     * e.g. 1536 bytes gives 1.50kb; a null status encodes as null, 4 bytes, giving 0.00kb. The
     * decimal separator follows the default locale.
     */
    fun calculateTotalSizeInBytes(): String {
        val size=toByteArray().size.toDouble()
        val  sizeString = String.format("%.2f", size / 1024)+"kb"
      return  sizeString
    }

    override fun getCmd(): ByteArray {
        return ChordCmdEnum.ChordStatusSyncReqCMD.cmd
    }

    override fun toByteArray(): ByteArray {

        val gsonStr = gson.toJson(status)
        return gsonStr.toByteArray()

    }

    //接受到吉他返回
    override fun fromByteArray(byteArray: ByteArray) {
        val gsonStr  =  String(byteArray)

        AppLogger.logWarn(TAG,"fromByteArray suze:${byteArray.size}")
        AppLogger.logWarn(TAG,"fromByteArray:$gsonStr")

    }
}
