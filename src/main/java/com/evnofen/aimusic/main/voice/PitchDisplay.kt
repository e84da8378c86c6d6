/*
 * One pitch entry with float onset and dur values, and a hadPlay flag that starts false.
 */
package com.evnofen.aimusic.main.voice

import androidx.annotation.Keep

@Keep
class PitchDisplay {
    var pitch : Int = 0
    var onset : Float = 0f
    var dur : Float = 0f
    var hadPlay = false
}
