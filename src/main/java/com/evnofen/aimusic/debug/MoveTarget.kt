package com.evnofen.aimusic.debug

/**
 * 活动的手指
 *
 * @property index       第几个手指
 * @property canMove     是否活跃
 */
class MoveTarget(val index: Int, val canMove: Boolean)
