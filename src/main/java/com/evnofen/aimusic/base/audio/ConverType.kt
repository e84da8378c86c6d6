package com.evnofen.aimusic.base.audio

/**
 * Each entry carries a fixed integer code in type, numbered from 1.
 */
enum class ConverType(val type:Int){
    normal(1),
    directVideo(2),
    directAudio(3),
}
