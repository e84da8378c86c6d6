/*
 * Int codes 1 to 3 for how lyrics were produced, as stored in genLyricType.
 */
package com.evnofen.aimusic.main.creation.bean

/**
 * 生成歌词类型
 */
enum class LyricGenTypeEnum(val type:Int,val desc:String){
    AUTO_GEN(1,"自动生成歌词"),
    CUSTOM(2,"自定义歌词（用户修改过就算）"),
    AI_GEN_LYRIC(3,"通过AI页面歌词生成点击")

}
