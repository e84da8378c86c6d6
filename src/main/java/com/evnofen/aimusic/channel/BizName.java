/*
 * Groups integer signal types into business categories, so a received signal type can be matched
 * to the category whose list contains it.
 */
package com.evnofen.aimusic.channel;

public enum BizName {

    ROOM(2, 3, 5,2000),
    PUSH_NOTICE(4, 7),
    INFO_SYNC(6);

    private final int[] mSignalTypeArray;

    BizName(int... signalTypeArray) {
        mSignalTypeArray = signalTypeArray;
    }

    /**
     * Linear scan over the constant's list: PUSH_NOTICE.includeThis(7) is true, but includeThis(2)
     * is false because 2 belongs only to ROOM.
     */
    public boolean includeThis(int signalType) {
        if (mSignalTypeArray != null) {
            for (int mine : mSignalTypeArray) {
                if (mine == signalType) {
                    return true;
                }
            }
        }
        return false;
    }
}
