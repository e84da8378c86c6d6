/*
 * Click handler that launches one IO coroutine to send a new TestReq through the chunked path,
 * with no check type and no encryption or compression.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.test.TestReq
import com.evnofen.aimusic.utils.launchIo

private object SendChunksClick : (View) -> Unit {
    override fun invoke(view: View) {
        launchIo { SendDataInChunksHelper.sendRequest(TestReq(), CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP) }
    }
}
