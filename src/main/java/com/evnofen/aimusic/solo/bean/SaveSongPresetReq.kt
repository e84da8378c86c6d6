/*
 * Request data for saving a song preset: a score item id with its tonality, tempo and the drum,
 * note and two joystick preset choices. Each field is nullable and starts as null until the caller
 * sets it.
 */
package com.evnofen.aimusic.solo.bean

import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.bean.music.BasePresetChooseData
import com.evnofen.aimusic.bean.music.DrumPresetChooseData

class SaveSongPresetReq : ReqBaseData() {
    var musicScoreItemId: String? = null
    var tonality: String? = null
    var bpm: Int? = null
    var drum: DrumPresetChooseData? = null
    var note: BasePresetChooseData? = null
    var joystickA: BasePresetChooseData? = null
    var joystickB: BasePresetChooseData? = null
}
