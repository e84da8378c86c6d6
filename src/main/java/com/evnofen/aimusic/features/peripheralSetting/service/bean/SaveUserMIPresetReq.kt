/*
 * Request to save a user preset with its name, bpm, tonality, chord mode and two chord lists. It
 * also carries the sound choices for both joysticks, the notes and the drums; every field is
 * nullable.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.bean.music.BasePresetChooseData
import com.evnofen.aimusic.bean.music.DrumPresetChooseData

@Keep
class SaveUserMIPresetReq: ReqBaseData() {
    /**
     * 创建时不用传，更新预设时传
     */
    var itemId: String? = ""
    /**
     *  bpm
     */
    var bpm: Int? = null
    /**
     * 编曲模式, 和弦Or音阶
     */
    var chordMode: String? = null
    /**
     * 7和弦
     */
    var chordSeven: List<String>? = null
    /**
     *21和弦
     */
    var chordTwentyOne: List<String>? = null
    /**
     * 摇杆A
     */
    var joystickA: BasePresetChooseData? = null
    /**
     * 摇杆B
     */
    var joystickB: BasePresetChooseData? = null
    /**
    * 预设名称
     */
    var name: String? = null
    /**
     * 音符音色
     */
    var note: BasePresetChooseData? = null
    /**
     * 调性
     */
    var tonality: String? = null
    /**
     * 打击乐音色
     */
    var drum: DrumPresetChooseData? = null

}
