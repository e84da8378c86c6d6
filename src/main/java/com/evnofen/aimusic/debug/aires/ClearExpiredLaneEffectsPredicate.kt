package com.evnofen.aimusic.debug.aires

// True once the effect has lived longer than expireMs, so it can be removed.
private class ClearExpiredLaneEffectsPredicate(
    private val now: Long,
    private val expireMs: Long
) : (LaneEffect) -> Boolean {
    /**
     * Strict comparison: with now 1500, startMs 1000 and expireMs 500, the effect is kept.
     */
    override fun invoke(effect: LaneEffect): Boolean = now - effect.startMs > expireMs
}
