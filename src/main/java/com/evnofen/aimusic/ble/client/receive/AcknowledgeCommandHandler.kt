/*
 * Accepts any incoming frame without condition: handleCommand ignores every argument and always
 * returns true to its caller.
 */
package com.evnofen.aimusic.ble.client.receive

object AcknowledgeCommandHandler : CommandHandler {
    override suspend fun handleCommand(
        headerCmd: ByteArray, body: ByteArray,
        data: ByteArray, headerCmdIntLittleEndian: Int,
        bigCmd: Byte, isReq: Boolean, mSeqId: Int?
        , characteristicType: CharacteristicType?
    ): Boolean {
        return true
    }
}
