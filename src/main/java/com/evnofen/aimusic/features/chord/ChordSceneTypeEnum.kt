/*
 * Scene kinds for chord play, each with an integer code and label.
 */
package com.evnofen.aimusic.features.chord

enum class ChordSceneTypeEnum(val type: Int, val desc: String) {

  CHORD_DEFAULT(0, "无"),

  CHORD_RECORD(1, "录制"),

  CHORD_ANCHOR(2, "主播")

}
