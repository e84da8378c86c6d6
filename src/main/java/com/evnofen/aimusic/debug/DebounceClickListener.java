/*
 * Wraps a click listener and forwards a click only when at least minIntervalMs (400 ms by default)
 * have passed since the previous click.
 */
package com.evnofen.aimusic.debug;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖点击监听
 */
public class DebounceClickListener implements View.OnClickListener {

    public View.OnClickListener delegate;
    public long minIntervalMs;
    public long lastClickTime;

    public DebounceClickListener(View.OnClickListener delegate) {
        this(delegate, 400);
    }

    public DebounceClickListener(View.OnClickListener delegate, long minIntervalMs) {
        this.delegate = delegate;
        this.minIntervalMs = minIntervalMs;
        this.lastClickTime = 0;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long delta = now - lastClickTime;
        // The timestamp is updated even for dropped clicks. With taps at 1000, 1300 and 1600 ms,
        // the first passes and both later taps are dropped, each being 300 ms after the one
        // before.
        lastClickTime = now;
        if (delta < minIntervalMs) {
            return;
        }
        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
