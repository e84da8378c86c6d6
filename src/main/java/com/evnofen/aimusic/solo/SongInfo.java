/*
 * Groups a song's chord data and song data with an item id and a liked flag; @Keep preserves its
 * members through code shrinking.
 */
package com.evnofen.aimusic.solo;

import com.evnofen.aimusic.bean.music.ChordData;

import androidx.annotation.Keep;

@Keep
public class SongInfo {
    private ChordData chord_data;

    private String item_id;

    private SongData song_data;

    private boolean isLiked;

    public ChordData getChord_data() {
        return chord_data;
    }

    public String getItem_id() {
        return item_id;
    }

    public SongData getSong_data() {
        return song_data;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setChord_data(ChordData chord_data) {
        this.chord_data = chord_data;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    /**
     * Writes the isLiked field that isLiked() returns.
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setSong_data(SongData song_data) {
        this.song_data = song_data;
    }
}
