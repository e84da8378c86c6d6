package com.evnofen.aimusic.base.beat.bean;

import c.a_2;

import java.util.List;

@a_2
public class BeatStyleBean {
    public List<SpectrumInfo> spectrum;
    public String id;
    public String name;
    public int level;
    public boolean needDetectDiffOnset;

}
