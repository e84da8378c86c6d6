/*
 * Sends the given song list as a FavoriteInfoReq through the chunked sender, with CRC_32 checking
 * and gzip but no encryption.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

class ProtoTestSendFavoriteInfoCrc32Gzip(private val list: List<SongInfo>){

    suspend fun run(){
        val req = FavoriteInfoReq()
        req.datas = list

        // Moves from CRC_16 to CRC_32 and keeps gzip without encryption, as in
        // ProtoTestSendFavoriteInfoCrc16Gzip.
        val cte = CheckTypeEnum.CRC_32
        val ete = EncryptTypeEnum.NO_ENCRYPT_GZIP

        // The trailing arguments are the same false, Normal, false and four nulls as in the CRC_16
        // gzip send, so only the check type differs from it.
        SendDataInChunksHelper.sendRequest(req, cte, ete, false, PriorityEnum.Normal, false, null, null, null, null)
    }
}
