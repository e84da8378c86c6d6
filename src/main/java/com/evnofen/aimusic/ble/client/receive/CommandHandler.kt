/*
 * Contract that each receive-side handler implements: it gets a frame's raw header, body and data
 * plus decoded fields, and returns a Boolean result.
 */
package com.evnofen.aimusic.ble.client.receive

interface CommandHandler {
    suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean
}
