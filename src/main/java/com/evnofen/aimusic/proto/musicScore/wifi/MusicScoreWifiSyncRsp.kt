/*
 * Acknowledges a Wi-Fi music score sync. It carries no payload: toByteArray is always empty, so
 * the reported size is zero kb. Incoming bytes are only logged.
 */
package com.evnofen.aimusic.proto.musicScore.wifi

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import unnamed.MusicScoreManager

class MusicScoreWifiSyncRsp : CommonProtoBase() {
    val TAG = MusicScoreWifiSyncRsp::class.java.simpleName
    fun calculateTotalSizeInBytes(): String {
        return "${String.format("%.2f", toByteArray().size.toDouble() / 1024)}kb"
    }

    override fun fromByteArray(byteArray: ByteArray) {
        AppLogger.logWarn(TAG, "fromByteArray suze:${byteArray.size}")
    }

    override fun getCmd(): ByteArray {
        // The same feature flag as the request selects V2, so both sides use matching command
        // versions.
        return if(isV2()){
            MusicScoreCmdEnum.MusicScoreSyncRspCMDV2.cmd
        } else{
            MusicScoreCmdEnum.MusicScoreSyncRspCMD.cmd
        }
    }

    fun isV2(): Boolean {
        return MusicScoreManager.isFeatureEnabled()
    }
    override fun toByteArray(): ByteArray {
        return ByteArray(0)
    }

}
