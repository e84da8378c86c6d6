/*
 * Two chord layouts, each with a byte code and a label.
 */
package com.evnofen.aimusic.setting

enum class ChordTypeEnum(val value: Byte, val desc: String) {
    CHORD_21(0x00,"21键"),
    CHORD_7(0x01,"7键")
}
