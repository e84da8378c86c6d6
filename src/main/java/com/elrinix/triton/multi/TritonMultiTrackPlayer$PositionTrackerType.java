package com.elrinix.triton.multi;

/**
 * The ways the player can track position. No native value is attached.
 */
public enum TritonMultiTrackPlayer$PositionTrackerType {
    SMOOTH,
    SIMULATE,
}
