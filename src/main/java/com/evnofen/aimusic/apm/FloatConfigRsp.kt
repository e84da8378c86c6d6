/*
 * Holds a nullable float config value that defaults to null when none is given.
 */
package com.evnofen.aimusic.apm

import androidx.annotation.Keep

@Keep
data class FloatConfigRsp(
    val value: Float? = null
)
