/*
 * Pairs a float time with the list of note strings for that moment. The empty constructor allows
 * reflective creation, and the other constructor keeps the list passed in.
 */
package com.evnofen.aimusic.base.beat.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SpectrumInfo {
    public float time;
    public List<String> notes;

    public SpectrumInfo(float time, List<String> notes) {
        this.time = time;
        this.notes = notes;
    }

    public SpectrumInfo() {

    }
}
