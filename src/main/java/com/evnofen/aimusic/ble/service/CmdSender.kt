/*
 * Contract for sending a command header and body over a given characteristic.
 */
package com.evnofen.aimusic.ble.service

import com.evnofen.aimusic.ble.client.receive.CharacteristicType

interface CmdSender {
    suspend fun send(headerCmd: ByteArray, body: ByteArray, characteristicType: CharacteristicType, seqId: Int?): Boolean
}
