package com.evnofen.aimusic.ble.client

/** Runs right after the connection succeeds. */
internal class AfterConnectSuccessSetup {

    suspend fun run() {
        BleRequestQueueHandler.startTimeoutCheck()
        SendDataInChunksHelper.startTimeoutCheck()
    }
}
