/*
 * Sound effect switch as integer modes: 1 for on, 2 for off.
 */
package com.evnofen.aimusic.enumtype

enum class SoundEffectSwitch(val mode: Int) {
    on(1), off(2);
}
