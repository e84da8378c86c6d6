/*
 * Connection and score-sync states, each with a non-contiguous integer code and display text.
 */
package com.evnofen.aimusic.features.chord

/**
 * 弹唱时，顶部状态
 */
enum class ChordTopStatusEnum(val type: Int, val desc: String) {

  CHORD_BLE_CONNECT(0, "设备已连接"),

  CHORD_DATA_SYNCING(3, "曲谱同步中"),

  CHORD_DATA_SYNC_FAIL(4, "曲谱同步失败，点击重试"),

  CHORD_DATA_SYNC_SUCCESS(6, "曲谱同步成功")
}
