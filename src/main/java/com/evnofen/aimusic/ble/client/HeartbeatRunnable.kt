/*
 * Sends a heartbeat and reposts itself on BleController.handler every 30000 ms while heartbeat is
 * enabled; once it is disabled, the chain ends.
 */
package com.evnofen.aimusic.ble.client

class HeartbeatRunnable : Runnable {

    override fun run() {
        // 心跳开启时发送心跳，并在30秒后再次执行
        if(BleController.isHeartbeatEnabled()) {
            // 发送心跳
            BleController.sendHeartbeat()
            // 30秒后再次发送，保持在线
            BleController.handler.postDelayed(this, 30000)
        }
    }
}
