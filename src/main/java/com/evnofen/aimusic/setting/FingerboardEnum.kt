/*
 * Enumerates 21 note names, three per letter in natural, sharp, flat order. Each has display text,
 * a sequential mapIndex, a pitch-variant code and the letter's level, and four entries set
 * isFilter.
 */
package com.evnofen.aimusic.setting

/**
 * 指板枚举类
 */
enum class FingerboardEnum(
    /**显示字符*/
    val displayStr:String,
    /** 映射值*/
    val mapIndex:Int,
    /**
     * 0代表低音，1普通音，2代表高音
     */
    val inStepPosition:Int,
    /**按顺序为A,B,C,D,E,F,G，p的值依次为6，7，1，2，3，4，5，定义好固定值，后续需要用*/
    val level: Int,
    val isFilter:Boolean=false
) {
    /**
     * mapIndex divided by 3 gives the letter's slot counted from C, for example A: 15 / 3 = 5.
     */
    C("C", 0,1,1),
    CShape("#C", 1,2,1),
    Cb("bC", 2,0,1, true),
    D("D", 3,1,2),
    DShape("#D", 4,2,2),
    Db("bD", 5,0,2),
    E("E", 6,1,3),
    EShape("#E", 7,2,3, true),
    Eb("bE", 8,0,3),
    F("F", 9,1,4),
    FShape("#F", 10,2,4),
    Fb("bF", 11,0,4, true),
    G("G", 12,1,5),
    GShape("#G", 13,2,5),
    Gb("bG", 14,0,5),
    A("A", 15,1,6),
    AShape("#A", 16,2,6),
    Ab("bA", 17,0,6),
    B("B", 18,1,7),
    BShape("#B", 19,2,7,true),
    Bb("bB", 20,0,7);
}
