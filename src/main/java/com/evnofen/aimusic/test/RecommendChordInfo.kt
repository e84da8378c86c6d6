package com.evnofen.aimusic.test

/**
 * 和弦信息：包含索引和和弦值
 * @property index 索引
 * @property chordValue 和弦值
 */
class RecommendChordInfo(
    val index: Int,    // 索引
    val chordValue: Int // 和弦值
)
