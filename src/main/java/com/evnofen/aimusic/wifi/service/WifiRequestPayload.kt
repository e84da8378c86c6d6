/*
 * Carries an optional byte payload, sequence id and file path.
 */
package com.evnofen.aimusic.wifi.service

class WifiRequestPayload(
    data: ByteArray?,
    seqId: Int?,
    filePath: String?,
) {
    val seqId: Int? = seqId
    val data: ByteArray? = data
    val filePath: String? = filePath

}
