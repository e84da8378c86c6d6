/*
 * Sends the given song list as one FavoriteInfoReq through the chunked sender, with CRC_16
 * checking and neither encryption nor gzip.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

class ProtoTestSendFavoriteInfoCrc16(private val list: List<SongInfo>){

    suspend fun run(){
        val req = FavoriteInfoReq()
        req.datas = list

        // Same as ProtoTestSendFavoriteInfoUnchecked but adds CRC_16 checking; the payload is
        // still neither encrypted nor gzipped.
        val cte = CheckTypeEnum.CRC_16
        val ete = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP

        // The trailing arguments are false, Normal priority, false and four nulls. run suspends
        // until sendRequest returns and then discards its result.
        SendDataInChunksHelper.sendRequest(req, cte, ete, false, PriorityEnum.Normal, false, null, null, null, null)
    }
}
