/*
 * Holds one lyric line: its row, start and end times, text and skip flag.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

@Keep
public class LyricsLineData {
    public int row;
    public long st;
    public long et;
    public String lineWord;
    public boolean isSkip;
}
