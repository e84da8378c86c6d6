/*
 * Lifecycle states of chord play, coded in steps of ten from idle to exit, with lookups by code.
 */
package com.evnofen.aimusic.features.chord

/**
 * 弹唱状态枚举
 * @property type 弹唱状态
 * @property desc 弹唱状态描述
 */
enum class ChordStatusEnum(
    val type: Int,
    val desc: String
) {

    CHORD_IDLE(0, "无状态"),

    /**
     * 进入弹唱
     */
    CHORD_ENTER(10, "进入弹唱玩法"),

    /**
     * 弹唱资源加载
     */
    CHORD_PRELOAD(20, "弹唱资源预加载"),

    /**
     * 弹唱开始
     */
    CHORD_START(30, "开始弹唱"),

    /**
     * 弹唱结束
     */
    CHORD_END(40, "弹唱结束"),

    CHORD_EXIT(50, "退出弹唱玩法");

    companion object {
        /**
         * Scans every value in order and returns null for a code no state uses, such as 15.
         */
        fun getDescByType(type: Int): String? {
            for (it in values()) {
                if (it.type == type) {
                    return it.desc
                }
            }
            return null
        }

        /**
         * Same scan as getDescByType but returns the constant itself, or null when no state has
         * the code.
         */
        fun findByType(type: Int): ChordStatusEnum? {
            for (it in values()) {
                if (it.type == type) {
                    return it
                }
            }
            return null
        }
    }
}
