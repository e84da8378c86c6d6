/*
 * Feedback business categories, each with a string code and a description. decs is a var, and enum
 * constants are single shared instances, so a change to it is seen app-wide.
 */
package com.evnofen.aimusic.main.creation.bean

/**
 * 业务数据类型
 */
enum class FeedbackBizType(val type:String,var decs:String){
    MUSIC_SCORE("music_score","曲谱"),
    AI_MATERIAL("ai_material","ai素材"),
    USER_SUGGEST("user_suggest","用户意见"),
    MUSIC_SCORE_REPORT("music_score_report","曲谱举报"),
    AI_MATERIAL_REPORT("ai_material_report","ai素材举报")
}
