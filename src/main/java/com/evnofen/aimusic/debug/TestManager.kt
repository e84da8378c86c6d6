/*
 * A singleton CmdSender that handles no command: send always returns false, so every request
 * passes on as unhandled. The instance is created on first access.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.CmdSender

class TestManager private constructor() : CmdSender {
    companion object {
        val instance by lazy {
            TestManager()
        }
    }

    private val tag: String = TestManager::class.java.simpleName

    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?,
    ): Boolean {
        return false
    }
}
