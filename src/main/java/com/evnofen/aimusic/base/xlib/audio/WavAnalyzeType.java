/*
 * Two values, DELTA and ENERGY, usable only inside this package.
 */
package com.evnofen.aimusic.base.xlib.audio;

enum WavAnalyzeType {
    DELTA,
    ENERGY
}
