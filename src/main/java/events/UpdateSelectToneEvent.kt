package events

import com.evnofen.aimusic.bean.music.PresetVo

/**
 * A tone preset was chosen: [presetType] is a PresetTypeEnum type, [joystickIndex] 1 means joystick A.
 */
class UpdateSelectToneEvent(toneType: Long, val presetVo: PresetVo?, val joystickIndex: Long) {
    val presetType: Int = toneType.toInt()
}
