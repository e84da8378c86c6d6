/*
 * Holds one received chunk's payload with its index for reordering.
 */
package com.evnofen.aimusic.ble.service

data class OnDataInChunksWrap(val index: Int, val data: ByteArray)
