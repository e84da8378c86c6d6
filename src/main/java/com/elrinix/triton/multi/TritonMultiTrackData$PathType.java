package com.elrinix.triton.multi;

/**
 * Tells whether a track path names a file or an asset.
 */
public enum TritonMultiTrackData$PathType {
    FILE,
    ASSET,
}
