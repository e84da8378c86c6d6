/*
 * Maps material sub-type strings to enum constants, each with a display description. findByType
 * scans the constants in order and returns null for an unknown string.
 */
package com.evnofen.aimusic.main.creation

enum class AiSourceMaterialChildTypeEnum(@get:JvmName("type") val type: String, val desc:String) {
    SING_PLAY("sing_play","弹唱"),
    CHORD_TO_MATERIAL("chord_to_song","和弦生素材-人声"),
    CHORD_TO_MUSIC("chord_to_music","和弦生素材-纯音乐"),
    INGERSTYLE_TO_MATERIAL("fingerstyle_to_music","AI指弹-纯音乐"),
    promptToSong("prompt_to_song","提示词生成人声音乐"),
    promptToMusic("prompt_to_music","提示词生成纯音乐");


    /** type in the Java getter form callers use */
    fun getType(): String = type
    companion object{
        /**
         * Matching is exact and case-sensitive; the first constant in declaration order wins.
         */
        fun findByType(type: String):AiSourceMaterialChildTypeEnum?{
            AiSourceMaterialChildTypeEnum.values().forEach {
                if(it.type == type) return it
            }
            return null
        }
    }
}
