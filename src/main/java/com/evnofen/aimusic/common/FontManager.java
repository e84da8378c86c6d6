/*
 * Lazily loads the bold typeface from the app's assets on first use, then returns the cached copy
 * on later calls.
 */
package com.evnofen.aimusic.common;

import android.graphics.Typeface;

public class FontManager {

    /**
     * Public and writable, so setting it back to null makes the next getBoldTypeface load the font
     * again.
     */
    public static Typeface boldTypeface;

    public static Typeface getBoldTypeface() {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(com.evnofen.aimusic.AppManager.getContext().getResources().getAssets(), "font/melody_Bold_2.ttf");
        }
        return boldTypeface;
    }
}
