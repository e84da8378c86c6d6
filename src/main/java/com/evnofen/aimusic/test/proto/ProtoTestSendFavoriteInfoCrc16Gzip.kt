/*
 * Sends the given song list as a FavoriteInfoReq through the chunked sender under CRC_16, gzipped
 * and unencrypted.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

class ProtoTestSendFavoriteInfoCrc16Gzip(private val list: List<SongInfo>){

    suspend fun run(){
        val req = FavoriteInfoReq()
        req.datas = list

        val cte = CheckTypeEnum.CRC_16
        // The only change from ProtoTestSendFavoriteInfoCrc16 is that the payload is gzipped; it
        // stays unencrypted under CRC_16.
        val ete = EncryptTypeEnum.NO_ENCRYPT_GZIP

        // The trailing arguments match the other FavoriteInfo sends. The response is dropped, so
        // run reports nothing to its caller.
        SendDataInChunksHelper.sendRequest(req, cte, ete, false, PriorityEnum.Normal, false, null, null, null, null)
    }
}
