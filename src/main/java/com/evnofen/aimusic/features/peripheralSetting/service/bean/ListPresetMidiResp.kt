/*
 * Response holding a nullable list of MidiVo items on top of the RspBase fields.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.bean.music.MidiVo

@Keep
class ListPresetMidiResp : RspBase() {
    var midiVoList: List<MidiVo>? = null
}
