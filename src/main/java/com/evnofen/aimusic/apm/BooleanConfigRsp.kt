/*
 * Holds a nullable boolean config value that defaults to null when none is given.
 */
package com.evnofen.aimusic.apm

import androidx.annotation.Keep

@Keep
data class BooleanConfigRsp(
    val value: Boolean? = null
)
