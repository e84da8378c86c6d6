/*
 * Ranks priorities by weight, with Authentication at Int.MAX_VALUE above all others.
 */
package com.evnofen.aimusic.proto.base

enum class PriorityEnum constructor(val weight:Int) {
    Normal(0),
    Medium(1),
    High(2),
    Urgent(3),
    Authentication(Int.MAX_VALUE)
    ;
}
