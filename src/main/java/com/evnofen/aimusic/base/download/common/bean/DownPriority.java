/*
 * Download priority levels, each carrying an int from 0 for LOW up to 8 for HIGHEST_1, returned by
 * value().
 */
package com.evnofen.aimusic.base.download.common.bean;

public enum DownPriority {
    HIGHEST_1(8),
    HIGHEST(7),
    HIGHT(5),
    NORMAL(3),
    LOW(0);

    private final int mValue;

    private DownPriority(int priority) {
        this.mValue = priority;
    }

    public int value() {
        return mValue;
    }
}
