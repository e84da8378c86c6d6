/*
 * Lists the track kinds with bit values 1, 2, 4 and 8, the same values as MutablePlayTask's
 * TRACK_TYPE constants.
 */
package com.elrinix.triton.common;

import androidx.annotation.Keep;

@Keep
public enum TrackType {
    CURSOR(1), BACKGROUND(2), EFFECT(4), BEAT(8);

    private final int value;

    TrackType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
