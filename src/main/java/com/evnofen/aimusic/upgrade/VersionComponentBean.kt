/*
 * Holds a four-part version number, which is compared from major down to build.
 */
package com.evnofen.aimusic.upgrade

data class VersionComponentBean(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val build: Int
)
