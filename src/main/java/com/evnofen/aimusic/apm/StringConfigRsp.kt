/*
 * Wraps a nullable string value; @Keep preserves it through code shrinking.
 */
package com.evnofen.aimusic.apm

import androidx.annotation.Keep

@Keep
data class StringConfigRsp(val value: String? = null)
