package events

import com.evnofen.aimusic.bean.music.PresetVo

/**
 * A tone preset was chosen: [presetType] is a PresetTypeEnum type, [joystickIndex] 1 means joystick A.
 * Also read as PresetChangeEvent and OperationEvent (type/preset/selectedIndex).
 */
class UpdateSelectToneEvent(toneType: Long, val presetVo: PresetVo?, val joystickIndex: Long) {
    val presetType: Int = toneType.toInt()
    val type: Int get() = presetType
    val preset: PresetVo? get() = presetVo
    val selectedIndex: Long get() = joystickIndex
}
