/*
 * Pairs one byte array with an integer index.
 */
package com.evnofen.aimusic.ble.client

data class DataChunkWrap (
    val index: Int,
    val data : ByteArray) {

}
