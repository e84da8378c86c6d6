/*
 * Holds one chord span: start and end times, type, number, note labels, two indexes and two range
 * lists.
 */
package com.evnofen.aimusic.bean.music;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChordData implements Cloneable{
    public long st;
    public long et;
    public int type;
    public int number;
    public String note;
    public List<Integer> range;
    public int dataIndex;
    public int typeIndex;
    public String showNote;
    public List<Integer> convertRange;

    /**
     * Shallow copy: the range and convertRange lists stay shared with the original, so changing
     * one list changes it for both.
     */
    @Override
    public ChordData clone() {
        try {
            return (ChordData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
