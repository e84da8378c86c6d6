package com.evnofen.aimusic.features.videoRecord

/**
 * Recording session kinds, each with a string key and a description label.
 */
enum class RecordType(val value: String, val des: String) {
    Default("default", "其他"),
    ChordRecord("ChordRecord", "弹唱"),
    AiRecord("AiRecord", "ai创作")
}
