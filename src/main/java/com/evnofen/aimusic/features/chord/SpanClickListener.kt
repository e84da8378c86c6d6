package com.evnofen.aimusic.features.chord

import dc.ChordEntity

/**
 * The callbacks do nothing. Entity may be null.
 */
open class SpanClickListener(val entity: ChordEntity?) : ChordSpanListener {
    override fun onSpanClick(spanIndex: Int) {
        // Do nothing
    }

    override fun onSpanReset() {
    }

    /**
     * onSpanClick never calls this. It runs only when a subclass or caller invokes it.
     */
    open fun onSpanTapped(spanIndex: Int) {
    }
}
