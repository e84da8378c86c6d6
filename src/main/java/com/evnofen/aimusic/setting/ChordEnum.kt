/*
 * Lists eight chord qualities. Each has a display label, a mapIndex in declaration order and a
 * separately ordered inStepPosition from 0 to 7.
 */
package com.evnofen.aimusic.setting

enum class ChordEnum(val displayStr: String,val mapIndex: Int, val inStepPosition: Int) {
    //m7-5
    CHORD_M75("m7-5",0,4),

    //7
    CHORD_7("7",1,2),

    //m7
    CHORD_m7("m7",2,3),

    //m
    CHORD_m("m",3,1),

    //maj
    CHORD_maj("Maj",4,0),

    //maj7
    CHORD_maj7("maj7",5,5),

    //add9
    CHORD_add9("add9",6,7),

    //sus4
    CHORD_sus4("sus4",7,6);
}
