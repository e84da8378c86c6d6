/*
 * Mutable record of one placed effect or rhythm note on a track, holding timing (dropTime,
 * duration, stopTime, originDropTime), tempo, pitch, loop and display data. Identity rests on id
 * plus originDropTime, so equals and hashCode ignore the current dropTime and a record moved with
 * setDropTime still matches its original. copy yields a separate instance that compares equal to
 * the source.
 */
package com.evnofen.aimusic.base.soundeffect.bean;

import androidx.annotation.Keep;

import com.evnofen.aimusic.utils.StringUtils;

import java.util.Objects;

@Keep
public class EffectRecordInfo {
    /**
     * Values for type; a new record defaults to TYPE_EFFECT.
     */
    public static final int TYPE_RHYTHM = 0;
    public static final int TYPE_EFFECT = 1;
    public String id;
    public String note;
    public int type = TYPE_EFFECT;
    public String playMidi;
    public int pitchOffset;
    public int alignBase = 0;
    public int toneLevel;
    public long dropTime;
    public long duration;
    public long stopTime;
    public float bpm = 80f;
    public long originDropTime;
    public int loopCount = 0;
    public String groupId;
    public String groupName;
    public int trackIndex = 0;
    public int color;
    public int markColor;
    public boolean isCutMode;
    public float audioRate = 1.0f;


    /**
     * Copies all twenty instance fields, assigning dropTime and stopTime directly rather than
     * through setDropTime, so stopTime is kept as is and not recomputed.
     */
    public EffectRecordInfo copy() {
        EffectRecordInfo copy = new EffectRecordInfo();
        copy.id = id;
        copy.pitchOffset = pitchOffset;
        copy.playMidi = playMidi;
        copy.duration = duration;
        copy.dropTime = dropTime;
        copy.trackIndex = trackIndex;
        copy.groupId = groupId;
        copy.groupName = groupName;
        copy.type = type;
        copy.note = note;
        copy.alignBase = alignBase;
        copy.stopTime = stopTime;
        copy.bpm = bpm;
        copy.toneLevel = toneLevel;
        copy.originDropTime = originDropTime;
        copy.loopCount = loopCount;
        copy.color = color;
        copy.markColor = markColor;
        copy.isCutMode = isCutMode;
        copy.audioRate = audioRate;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof EffectRecordInfo) {
            EffectRecordInfo check = (EffectRecordInfo) obj;
            // Only originDropTime and id take part, with id compared through StringUtils.isEqual.
            result =  this.originDropTime == check.originDropTime && StringUtils.isEqual(id, check.id);
        }
        return result;
    }

    @Override
    public int hashCode() {

        // Built from the same two fields that equals compares.
        return Objects.hash(id, originDropTime);
    }

    public boolean isLoopData() {
        // loopCount starts at 0, so a record counts as looping only after a positive count is set.
        return loopCount > 0;
    }

    public void setDropTime(long dropTime) {
        // stopTime is derived from the current duration, so set duration first; e.g. duration 250
        // and dropTime 1000 give stopTime 1250. Later changes to duration do not update stopTime.
        this.dropTime = dropTime;
        this.stopTime = dropTime + duration;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder();
        builder.append("id:");
        builder.append(id);
        builder.append(",");
        builder.append("note:");
        builder.append(note);
        builder.append(",");
        builder.append("type:");
        builder.append(type);
        builder.append(",");
        builder.append("toneLevel:");
        builder.append(toneLevel);
        builder.append(",");
        builder.append("dropTime:");
        builder.append(dropTime);
        builder.append(",");
        builder.append("duration:");
        builder.append(duration);
        builder.append(",");
        builder.append("originDropTime:");
        builder.append(originDropTime);
        return builder.toString();
    }
}
