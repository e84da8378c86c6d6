/*
 * prepare() has an empty body, so calling it changes nothing.
 */
package com.evnofen.aimusic.lyricsign;

public final class LyricSignUtils {

  public static void prepare() {
  }
}
