/*
 * Carries one non-null integer switch value, isOn, which starts at 0.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

@Keep
class ChordLeadBean {
    var isOn: Int = 0
}
