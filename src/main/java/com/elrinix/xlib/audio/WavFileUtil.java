/*
 * Delegates WAV checks to WavFileChecker and exposes a constant analysis type, ENERGY.
 */
package com.elrinix.xlib.audio;

public class WavFileUtil {

  public enum AnalyzeType {
    DELTA, ENERGY,
  }

  public static final AnalyzeType analyzeType = AnalyzeType.ENERGY;


  public static boolean isWavFile(String pathname) {
    return WavFileChecker.isWavFilePath(pathname);
  }
}
