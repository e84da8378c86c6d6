package com.evnofen.aimusic.base.beat.bean;

import c.a_2;

import java.util.List;

@a_2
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
