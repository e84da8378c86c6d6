/*
 * Click handler that launches 22 IO coroutines at once: 11 send one shared UpdateYiDiaoReq through
 * the whole-packet path, and 11 send one shared FavoriteInfoReq in chunks with no check and no
 * encryption.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq
import com.evnofen.aimusic.utils.launchIo

private object SendBatchClick : (View) -> Unit {
    override fun invoke(view: View) {
        val req = UpdateYiDiaoReq()
        req.value = 1
        // All 11 coroutines share the same req instance, so each one sends a value of 1.
        repeat(11) {
            launchIo {
                SendDataWholeHelper.sendRequest(req)
            }
        }

        val favoriteInfoReq = FavoriteInfoReq()
        repeat(11) {
            launchIo {
                SendDataInChunksHelper.sendRequest(favoriteInfoReq, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
            }
        }
    }
}
