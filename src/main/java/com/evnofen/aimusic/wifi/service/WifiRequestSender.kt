/*
 * Routes an outgoing request. F1F8 goes through serverHandler.encodeAndQueue and is skipped when
 * serverHandler is null; every other type, null included, goes to sendMessage.
 */
package com.evnofen.aimusic.wifi.service

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.common.RequestType

object WifiRequestSender {
    suspend fun sendWifiRequest(wifiBaseReq: CommonProtoBase, seqId: Int? = null, type: RequestType? = RequestType.F0F7) {
        if (type == RequestType.F1F8) {
            WifiServiceHelper.serverHandler?.encodeAndQueue(wifiBaseReq, seqId)
        } else {
            WifiServiceHelper.sendMessage(wifiBaseReq, seqId)
        }
    }
}
