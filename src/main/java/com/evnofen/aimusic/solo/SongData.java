/*
 * Plain holder for a song's name, singers, lyrics and audio duration; @Keep stops code shrinking
 * from removing or renaming its members.
 */
package com.evnofen.aimusic.solo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SongData {
    private long audio_duration;

    private List<String> lyrics;

    private List<String> singers;

    private String song_name;

    public long getAudio_duration() {
        return audio_duration;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<String> getLyrics() {
        return lyrics;
    }

    public List<String> getSingers() {
        return singers;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setAudio_duration(long audio_duration) {
        this.audio_duration = audio_duration;
    }

    public void setLyrics(List<String> lyrics) {
        this.lyrics = lyrics;
    }

    public void setSingers(List<String> singers) {
        this.singers = singers;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }
}
