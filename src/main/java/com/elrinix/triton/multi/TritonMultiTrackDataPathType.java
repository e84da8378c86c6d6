/*
 * Tells whether track data is addressed as a file or an asset.
 */
package com.elrinix.triton.multi;

public enum TritonMultiTrackDataPathType {
    FILE,
    ASSET,
}
