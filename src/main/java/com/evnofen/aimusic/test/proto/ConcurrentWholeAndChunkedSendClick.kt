/*
 * Click handler that launches eleven IO coroutines, each sending one shared UpdateYiDiaoReq (value
 * 1) through the whole-packet path. It then launches eleven more, each sending one shared
 * FavoriteInfoReq through the chunked path with no check, encryption or gzip. invoke returns
 * without waiting for any of the twenty-two sends.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq
import com.evnofen.aimusic.utils.ScopeLauncher

internal object ConcurrentWholeAndChunkedSendClick : (View) -> Unit {
    override fun invoke(it: View) {
        //进行多报文整包发
        var testReq = UpdateYiDiaoReq()
        testReq.value = 1
        for (i in 0 until 11) {
            ScopeLauncher.launchIo {
                SendDataWholeHelper.sendRequest(testReq)
            }
        }

        // Created once, so all eleven chunked coroutines send this same instance.
        var favoriteReq = FavoriteInfoReq()
        for (i in 0 until 11) {
            ScopeLauncher.launchIo {
                SendDataInChunksHelper.sendRequest(
                    favoriteReq,
                    CheckTypeEnum.Null,
                    EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
                )
            }
        }
    }

}
