/*
 * Handles an MTU request result: failure logs and passes false on, while success stores the MTU
 * capped at 512, sets the chunk size 20 below it and passes true.
 */
package com.evnofen.aimusic.ble.client

import com.clj.fastble.exception.BleException
import com.evnofen.aimusic.base.AppLogger
import com.clj.fastble.callback.BleMtuChangedCallback

class MtuCallback(
    private val callback: ((Boolean) -> Unit)?
) : BleMtuChangedCallback() {
    override fun onSetMTUFailure(exception: BleException?) {
        AppLogger.logWarn(BleController.logTagName, "MTU 设置失败: ${exception?.description}")
        callback?.invoke(false)
    }

    override fun onMtuChanged(mtu: Int) {
        AppLogger.logDebug(BleController.logTagName, "MTU 设置成功: $mtu" + " ,CHUNK_SIZE:" + SendDataInChunksHelper.maxChunkSize);
        BleController.setMtuResponseSize(mtu)
        if (mtu > 512) {
            BleController.setMtuResponseSize(512)
        }
        // For example, 247 gives 227, and 600 is capped to 512, giving 492.
        SendDataInChunksHelper.maxChunkSize = BleController.getMtuResponseSize() - 20;
        callback?.invoke(true)
    }
}
