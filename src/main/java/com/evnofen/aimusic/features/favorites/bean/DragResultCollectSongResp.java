/*
 * Response holding two flags and a cursor string; @Keep preserves its fields.
 */
package com.evnofen.aimusic.features.favorites.bean;

import androidx.annotation.Keep;

@Keep
public class DragResultCollectSongResp {
    public boolean result;
    public boolean rebuild;
    public String cursor;
}
