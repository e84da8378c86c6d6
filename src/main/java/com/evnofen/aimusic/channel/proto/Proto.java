/*
 * Envelope for one channel signal. It carries a version, a signal type and signal code, a sequence
 * number, the room BaseInfo payload, a source string and an extra string. Every field is read and
 * written through plain accessors with no checks.
 */
package com.evnofen.aimusic.channel.proto;

import androidx.annotation.Keep;

@Keep
public class Proto {
    private int ver;

    private int signalType; //信号类型

    private int signal; //信号

    /**
     * A long, so the sequence can run past the int range.
     */
    private long sequenceNo; //序列号

    private BaseInfo baseInfo; //信号信息

    /**
     * Marked transient, so Java serialization and any serializer that honours the modifier skip
     * it. It holds only what setExtra puts in memory.
     */
    private transient String  extra; //扩展字段

    private String source;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public String getExtra() {
        return extra;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public int getSignal() {
        return signal;
    }

    public int getSignalType() {
        return signalType;
    }

    public String getSource() {
        return source;
    }

    public int getVer() {
        return ver;
    }

    public void setBaseInfo(BaseInfo mBaseInfo) {
        baseInfo = mBaseInfo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * Includes extra even though it is transient, so the log can show a value that is not part of
     * the serialized form.
     */
    @Override
    public String toString() {
        return "Proto{" +
                "ver=" + ver +
                ", signalType=" + signalType +
                ", signal=" + signal +
                ", sequenceNo=" + sequenceNo +
                ", baseInfo=" + baseInfo +
                ", extra='" + extra +
                ", source=" + source +
                "'}";
    }
}
