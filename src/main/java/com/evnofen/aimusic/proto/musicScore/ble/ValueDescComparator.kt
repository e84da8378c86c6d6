/*
 * Sorts map entries by value in descending order, and equal values compare as equal.
 */
package com.evnofen.aimusic.proto.musicScore.ble

class ValueDescComparator : Comparator<Map.Entry<String, Int>> {
    override fun compare(o1: Map.Entry<String, Int>, o2: Map.Entry<String, Int>): Int {
        return compareValues(o2.value, o1.value)
    }
}
