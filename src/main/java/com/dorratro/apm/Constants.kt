package com.dorratro.apm

/**
 * 常量
 */
object Constants {
    /**
     * 一帧的渲染时间(毫秒),60FPS约为1000/60ms
     */
    val SLOW_FRAME_TIME = (1000.0f / 60.0f).toInt()

    /**
     * 渲染时间超过700算作一次冻结页面
     */
    val FROZEN_FRAME_TIME = 700
}
