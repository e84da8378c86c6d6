/*
 * Data holder for a beat style: its name, level, onset flag and a list of timed spectrum entries.
 * @Keep preserves the field names.
 */
package com.evnofen.aimusic.base.beat.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BeatStyleBean {
    public List<SpectrumInfo> spectrum;
    public String id;
    public String name;
    public int level;
    public boolean needDetectDiffOnset;

}
