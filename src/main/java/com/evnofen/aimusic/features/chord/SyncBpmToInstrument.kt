/*
 * Suspends while sending the given bpm to the chord firmware service.
 */
package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.proto.chord.ChordFirmwareService

suspend fun syncBpmToInstrument(bpm: Int) {
    ChordFirmwareService.updateBpmReq(bpm)
}
