/*
 * Holds one MIDI note entry: a two-element range, the note label, a separate display label and the
 * number written to a MIDI file. The full constructor stores range as [min, max] and starts
 * show_note equal to note.
 */
package com.evnofen.aimusic.features.chord.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class MidiItemData implements Serializable {

  public List<Integer> range;

  // note for number
  public String note;

  //note just for view
  public String show_note;

  //number for midi file
  public int number;

  public MidiItemData() {
  }

  public MidiItemData(int min, int max, int number, String note) {
    this.range = new java.util.ArrayList<>();
    this.range.add(min);
    this.range.add(max);
    this.note = note;
    this.show_note = note;
    this.number = number;
  }

  public MidiItemData copy() {
    MidiItemData copy = new MidiItemData();
    copy.note = this.note;
    copy.show_note = this.show_note;
    copy.number = this.number;
    // The range list is rebuilt rather than shared, so changing the copy's range leaves this
    // instance unchanged; a null or empty range becomes an empty list.
    java.util.ArrayList<Integer> rangeCpy = new java.util.ArrayList<>();
    if (this.range != null && this.range.size() > 0) {
      rangeCpy.addAll(this.range);
    }
    copy.range = rangeCpy;
    return copy;
  }

  @Override

  public String toString() {
    return "MidiItemData{" + ", note='" + note + '\'' + ", show_note='" + show_note + '\'' + ", number=" + number + '}';
  }
}
