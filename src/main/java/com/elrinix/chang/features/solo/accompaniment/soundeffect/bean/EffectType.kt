/*
 * Three effect levels, each carrying a short Chinese label in desc.
 */
package com.elrinix.chang.features.solo.accompaniment.soundeffect.bean

enum class EffectType(val desc: String) {
    Middle("中"),
    Lower("低"),
    Upper("高")
}
