/*
 * Exposes one shared concurrent map of Int keys to BleRequestWrap entries and a fixed 10-second
 * timeout.
 */
package com.evnofen.aimusic.wifi.client

import com.evnofen.aimusic.ble.client.BleRequestWrap
import java.util.concurrent.ConcurrentHashMap

object WifiClientRegistry {
    private var clients = ConcurrentHashMap<Int, BleRequestWrap>()

    // 对外获取当前 client map
    fun getClients() = clients

    val timeoutMillis = 10_000L


}
