/*
 * Holds a nullable index paired with a nullable list of integer stick values.
 */
package com.evnofen.aimusic.proto.chord

import androidx.annotation.Keep

@Keep
public class ChordStickBean {
    var index: Int? = null
    var stick: List<Int>? = null
}
