/*
 * Sends the given song list as a FavoriteInfoReq through the chunked sender, with CRC_32 checking,
 * gzip and encryption.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

class ProtoTestSendFavoriteInfoCrc32EncryptGzip(private val list: List<SongInfo>){

    suspend fun run(){
        val req = FavoriteInfoReq()
        req.datas = list

        val cte = CheckTypeEnum.CRC_32
        // Only this variant in the series turns on encryption, together with gzip and CRC_32.
        val ete = EncryptTypeEnum.ENCRYPT_GZIP

        // run suspends until the send returns. Its result is ignored, and nothing is raised here
        // on failure.
        SendDataInChunksHelper.sendRequest(req, cte, ete, false, PriorityEnum.Normal, false, null, null, null, null)
    }
}
