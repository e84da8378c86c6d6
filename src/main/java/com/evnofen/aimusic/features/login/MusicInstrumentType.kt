/*
 * Pairs each type string with display text; GUITAR is the sole constant.
 */
package com.evnofen.aimusic.features.login

enum class MusicInstrumentType(val type: String, val desc: String) {
    GUITAR("guitar", "吉他")
}
