/*
 * Wraps a Typeface object in a TypefaceSpan so a text range renders with that font.
 */
package com.evnofen.aimusic.lyricsign;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

/** 轻量封装：生成 TypefaceSpan（API 28 起支持 Typeface 直传）。 */
public final class TypefaceSpans {

  public static TypefaceSpan create(Typeface tf) {
    return new TypefaceSpan(tf);
  }
}
