/*
 * Three effect levels in order LOWER, MIDDLE, UPPER, with ordinals 0 to 2.
 */
package com.evnofen.aimusic.base.soundeffect.bean;

public enum EffectLevel {
    LOWER,
    MIDDLE,
    UPPER
}
