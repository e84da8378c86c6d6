package com.evnofen.aimusic.features.videoRecord

/**
 * Recording lifecycle states, each with an integer code and a description label.
 */
enum class RecordStatus(val value: Int, val des: String) {
    Default(0, "初始化状态"),
    Countdown(1, "开始录制倒计时"),
    RecordIng(2, "录制中"),
    RecordSuccess(3, "录制成功"),
}
