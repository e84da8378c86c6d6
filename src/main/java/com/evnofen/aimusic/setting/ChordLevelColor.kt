/*
 * Maps level indexes 0 to 7 to colors that are parsed once when the enum loads.
 */
package com.evnofen.aimusic.setting

import android.graphics.Color

enum class ChordLevelColor(val index: Int, val color: Int) {
    /**
     * Eight hex digits give Default an alpha byte, while the six-digit levels are opaque.
     */
    Default(0, Color.parseColor("#1AFFFFFF")),
    Level1(1, Color.parseColor("#FF59C8")),
    Level2(2, Color.parseColor("#FFD400")),
    Level3(3, Color.parseColor("#53DB65")),
    Level4(4, Color.parseColor("#04E2E2")),
    Level5(5, Color.parseColor("#4778FF")),
    Level6(6, Color.parseColor("#903CFF")),
    Level7(7, Color.parseColor("#FF8D22")),
}
