package com.evnofen.aimusic.main.model

/**
 * The two song sections of the home tab; the ordinal is the section's music type.
 */
enum class MainTabMusicType {
    SINGING,
    FINGERSTYLE
}
