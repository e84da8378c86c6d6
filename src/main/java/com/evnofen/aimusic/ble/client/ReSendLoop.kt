/*
 * Resends the chunks whose indexes arrive in a retransmit response, using the chunk list, ack
 * cache and sequence id held by SendDataInChunksHelper and sending each through BleController
 * without waiting for a reply. Failed sends pause 100 ms and try the same index again. The whole
 * loop ends once the link leaves Connected or one index fails maxRetryCount times in a row.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import kotlinx.coroutines.delay

suspend fun reSendLoop(rsp: ClientOnDataInChunksRsp) {
    if (rsp.indexList.size <= 0) {
        AppLogger.logInfo(
            "BleController SendDataInChunksHelper",
            "isSendDataInChunksResponse indexList is empty"
        )
        return
    }
    AppLogger.logWarn(
        "BleController SendDataInChunksHelper",
        "收到重传请求，需要重发${rsp.indexList.size}个失败包: ${rsp.indexList}"
    )
    var i = 0
    var retry = 0
    // retry goes back to 0 after each success, so maxRetryCount limits consecutive failures on a
    // single index, not the total across the list.
    while (i < rsp.indexList.size &&
        BleController.connectStatus == ConnectStatusEnum.Connected &&
        retry < BleController.maxRetryCount
    ) {
        val index = rsp.indexList[i].toInt()
        // Indexes outside the chunk list are skipped
        if (index < 0 || SendDataInChunksHelper.chunks
                .size <= index
        ) {
            ++i
            continue
        }

        val buffer = SendDataInChunksHelper.chunks[index]
        buffer?.let {
            SendDataInChunksHelper.lastSendTime = System.currentTimeMillis()
            if (BleController.bleDevice != null
                && BleController.sendDataWithoutRsp(
                    SendDataInChunksHelper.ackCache[SendDataInChunksHelper.seqId],
                    SendDataInChunksHelper.seqId, it, retry,
                    BleController.SendDataWithoutRspsence.handlerReSend
                )
            ) {
                SendDataInChunksHelper.resendCount = SendDataInChunksHelper.resendCount + 1
                ++i
                retry = 0
                return@let
            }

            // resendCount counts attempts, failed ones included; two failures followed by a
            // success add 3.
            SendDataInChunksHelper.resendCount = SendDataInChunksHelper.resendCount + 1
            ++retry
            delay(100)
        }
    }

}
