/*
 * Suspending extension that sends an UpdateYiDiaoReq with value 1 twice through the whole-packet
 * path, then sends a FavoriteInfoReq twice through the chunked path. Each sendRequest call returns
 * its response before the next line runs, so the four sends go strictly one after another. Each
 * result is kept in its own variable.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq

/**
 * 第一次使用整包发
 * 紧接着，使用整包发
 * 第三次使用非整包发
 * 然后，紧接着，使用非整发info
 */
internal suspend fun ProtoTestActivity.runWholeThenChunkedSendSequence() {
    //进行多报文整包发
    var reqInfo = UpdateYiDiaoReq()
    reqInfo.value = 1
    var temp1 =
        SendDataWholeHelper.sendRequest(reqInfo)
    // temp2 repeats the same whole send as temp1, so the two results can be compared.
    var temp2 =
        SendDataWholeHelper.sendRequest(reqInfo)

    var favoriteReq = FavoriteInfoReq()
    // The same favoriteReq instance goes into both chunked sends, just as reqInfo goes into both
    // whole sends.
    var temp3 =
        SendDataInChunksHelper.sendRequest(favoriteReq, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
    var temp4 =
        SendDataInChunksHelper.sendRequest(favoriteReq, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
    // 结果摘要只拼接，不输出
    tag
    "temp1:${temp1?.errCode},temp2:${temp2?.errCode},temp3:${temp3?.errCode},temp4:${temp4?.errCode},"
}
