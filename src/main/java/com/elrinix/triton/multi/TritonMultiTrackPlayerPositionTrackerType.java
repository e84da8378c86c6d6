/*
 * Names two kinds of position tracker for the multi-track player: SMOOTH and SIMULATE.
 */
package com.elrinix.triton.multi;

public enum TritonMultiTrackPlayerPositionTrackerType {
    SMOOTH,
    SIMULATE,
}
