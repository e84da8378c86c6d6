/*
 * Serializable note entry holding a two-element range of start and end, a note name, a display
 * name and a number; copy returns an instance with its own range list.
 */
package com.evnofen.aimusic.solo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MidiItemData implements Serializable {
    public List<Integer> range;
    public String note;
    public String show_note;
    public int number;

    @Override
    public String toString() {
        return "MidiItemData{" +
                ", note='" + note + '\'' +
                ", show_note='" + show_note + '\'' +
                ", number=" + number +
                '}';
    }

    public MidiItemData() {
    }

    /**
     * The range is stored as [start, end], and show_note starts out equal to note.
     */
    public MidiItemData(int start, int end, int number, String note) {
        this.range = new ArrayList<>();
        this.range.add(start);
        this.range.add(end);
        this.note = note;
        this.show_note = note;
        this.number = number;
    }

    /**
     * A null or empty range becomes an empty list, so the copy's range is never null and never
     * shares the original list.
     */
    public MidiItemData copy(){
        MidiItemData tempDataModel = new MidiItemData();
        tempDataModel.note = this.note;
        tempDataModel.show_note = this.show_note;
        tempDataModel.number = this.number;
        List<Integer> tempRange = new ArrayList<>();
        if (this.range != null && this.range.size() > 0) {
            tempRange.addAll(this.range);
        }
        tempDataModel.range = tempRange;
        return tempDataModel;
    }
}
