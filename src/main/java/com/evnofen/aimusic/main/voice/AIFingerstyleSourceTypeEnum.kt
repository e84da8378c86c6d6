/*
 * Fixes each fingerstyle source kind to an integer code from 0 to 2.
 */
package com.evnofen.aimusic.main.voice

enum class AIFingerstyleSourceTypeEnum(val value: Int) {
    FILE(0),
    URL(1),
    VOICE(2);
}
