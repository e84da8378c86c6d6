/*
 * Enumerates fifteen radius variants, from ALL through four EXCEPT_ values.
 */
package com.evnofen.aimusic.features.skin

enum class RadiusType {
    ALL,
    LT,
    LB,
    RT,
    RB,
    L, R, T, B,
    LT_RB,
    LB_RT,
    EXCEPT_LT,
    EXCEPT_LB,
    EXCEPT_RT,
    EXCEPT_RB
}
