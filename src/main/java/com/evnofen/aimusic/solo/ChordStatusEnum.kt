/*
 * Lists chord-play lifecycle stages with int codes spaced by ten, from 0 for idle to 50 for exit.
 * Companion lookups map a code back to its entry or its description.
 */
package com.evnofen.aimusic.solo

enum class ChordStatusEnum(@get:JvmName("type") val type: Int, val desc: String) {
    CHORD_IDLE(0, "无状态"),
    CHORD_ENTER(10, "进入弹唱玩法"),
    CHORD_PRELOAD(20, "弹唱资源预加载"),
    CHORD_START(30, "开始弹唱"),
    CHORD_END(40, "弹唱结束"),
    CHORD_EXIT(50, "退出弹唱玩法");



    /** type in the Java getter form callers use */
    fun getType(): Int = type
    companion object {
        /**
         * Gives only the description text; a code between stages, such as 15, yields null.
         */
        fun getDescByType(type: Int): String? {
            for (entry in ChordStatusEnum.entries) {
                if (entry.type == type) {
                    return entry.desc
                }
            }
            return null
        }

        /**
         * Like getDescByType but returns the entry; 30 gives CHORD_START.
         */
        fun findByType(type: Int): ChordStatusEnum? {
            for (entry in ChordStatusEnum.entries) {
                if (entry.type == type) {
                    return entry
                }
            }
            return null
        }
    }
}
