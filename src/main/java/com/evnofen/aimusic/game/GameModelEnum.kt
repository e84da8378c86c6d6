/*
 * Enumerates the gameplay modes, each pairing a numeric type with a description and a separate
 * castType number.
 */
package com.evnofen.aimusic.game

/**
 * @Description 游戏玩法，当前模式如果增加新模式，请新增枚举类
 */

enum class GameModelEnum(val type: Int, val desc: String, val castType: Int) {
    GAME_IDLE(100, "空闲状态", 0),

    GAME_CHORD(101, "弹唱玩法", 1),

    GAME_AI_CREATION(102, "AI创作", 2),

    GAME_AI_CHORD(103, "AI跟弹", 3),

    GAME_PRESET_EDIT(104, "预设编辑", 4),
}
