package com.evnofen.aimusic.debug

/**
 * 模拟触摸序列
 *
 * @property touchArray 模拟的触摸序列（测试用）
 */
class TouchSequence(val touchArray: List<Int>)
