/*
 * Click handler that launches one coroutine through ScopeLauncher.launchIo, which sends a default
 * TestReq through the chunked path with CheckTypeEnum.Null and no encryption or gzip.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.test.TestReq
import com.evnofen.aimusic.utils.ScopeLauncher

internal object SendTestReqInChunksClick : (View) -> Unit {
    override fun invoke(it: View) {
        ScopeLauncher.launchIo {
            var testReq: TestReq = TestReq()
            var response = SendDataInChunksHelper.sendRequest(testReq, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP)
        }
    }
}
