package com.evnofen.aimusic.base

/** Starts one marquee pass with forceStart set */
internal class OneLoopMarqueeStartOnceAction(private val view: OneLoopMarqueeView) : () -> Unit {
    /**
     * Each invoke calls startMarquee once with forceStart set to true.
     */
    override fun invoke() {
        view.startMarquee(forceStart = true)
    }
}
