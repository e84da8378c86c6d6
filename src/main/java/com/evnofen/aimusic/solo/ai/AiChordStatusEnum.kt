/*
 * Lists the AI chord play stages in order, each with a numeric type from 0 to 50 in steps of ten.
 */
package com.evnofen.aimusic.solo.ai

/**
 * Tag: AiChordStatusEnum
 *  AI弹现状态<p>
 *
 */
enum class AiChordStatusEnum(val type: Int, val desc: String) {
    CHORD_IDLE(0, "无状态"),

    CHORD_ENTER(10, "进入玩法"),

    CHORD_PRELOAD(20, "资源预加载"),

    CHORD_START(30, "开始弹唱"),

    CHORD_END(40, "弹唱结束"),

    CHORD_EXIT(50, "退出玩法");

    companion object {
    }

}
