/*
 * Int width and height pair, which Gson reads from the width and height keys.
 */
package com.evnofen.aimusic.base.widget.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Size(@SerializedName("width") val width: Int, @SerializedName("height") val height: Int)
