/*
 * Operator types: gen for a run from the generation page, regen for reuse from the list.
 */
package com.evnofen.aimusic.main.creation.bean

/**
 * 操作类型
 */
enum class T2MatOperatorTypeEnum(val type:String,val desc:String){
    GEN("gen","生成页生成"),
    REGEN("regen","列表reuse"),

}
