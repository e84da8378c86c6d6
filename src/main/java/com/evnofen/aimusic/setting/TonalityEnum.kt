/*
 * Twelve pitch classes with "#"-prefixed sharp names and semitone indices 0 to 11.
 */
package com.evnofen.aimusic.setting

/**
 * 调性
 */
enum class TonalityEnum(val str:String,val index:Int) {

    C("C",0),
    SHARE_C("#C",1),
    D("D",2),
    SHARE_D("#D",3),
    E("E",4),
    F("F",5),
    SHARE_F("#F",6),
    G("G",7),
    SHARE_G("#G",8),
    A("A",9),
    SHARE_A("#A",10),
    B("B",11)

}
