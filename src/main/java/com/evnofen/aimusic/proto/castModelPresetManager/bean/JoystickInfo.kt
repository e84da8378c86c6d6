/*
 * Bean carrying a joystick list of integers, empty by default, plus the inherited castType.
 */
package com.evnofen.aimusic.proto.castModelPresetManager.bean

import androidx.annotation.Keep

@Keep
class JoystickInfo :BaseInfo() {
    var joystick : MutableList<Int> = mutableListOf()
}
