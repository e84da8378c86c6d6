/*
 * Sends a default UpdateAppInfoReq with no check and no encryption, without asking for its
 * sequence id, and logs the response error code as a warning.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoReq
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum

class UpdateAppInfoTask(private val activity: ProtoTestActivity) {
    suspend fun run() {
        val req = UpdateAppInfoReq()
        val resp = SendDataInChunksHelper.sendRequest(
            req,
            CheckTypeEnum.Null,
            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            seqIdCallback = null
        )
        // Logs null when no response object is returned.
        AppLogger.logWarn(activity.tag, "${resp?.errCode}")
    }
}
