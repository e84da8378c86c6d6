package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

class ProtoTestSendFavoriteInfoUnchecked(private val list: List<SongInfo>){

    suspend fun run(){
        val req = FavoriteInfoReq()
        req.datas = list

        // No checksum, no encryption and no gzip. The other ProtoTestSendFavoriteInfo classes differ
        // from this one only in cte and ete.
        val cte = CheckTypeEnum.Null
        val ete = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP

        SendDataInChunksHelper.sendRequest(req, cte, ete, false, PriorityEnum.Normal, false, null, null, null, null)
    }
}
