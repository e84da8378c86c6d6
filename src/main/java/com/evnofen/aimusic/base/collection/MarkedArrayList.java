/*
 * ArrayList copy with a one-shot flag: consume returns true only on its first call since
 * construction or the last unconsume, e.g. true, false, then true again after unconsume.
 */
package com.evnofen.aimusic.base.collection;

import java.util.ArrayList;
import java.util.Collection;

public class MarkedArrayList<E> extends ArrayList<E> {
    private boolean mHasConsumed = false;

    public MarkedArrayList(Collection<E> collection) {
        super(collection);
    }

    public boolean consume() {
        boolean firstConsume = !mHasConsumed;
        mHasConsumed = true;
        return firstConsume;
    }

    public void unconsume() {
        mHasConsumed = false;
    }
}
