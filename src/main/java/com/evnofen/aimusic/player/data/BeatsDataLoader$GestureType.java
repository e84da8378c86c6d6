package com.evnofen.aimusic.player.data;

/**
 * Mirrors DataLoader.GestureType, but the two enum types are not interchangeable.
 */
public enum BeatsDataLoader$GestureType {
        OnClickDown,
        OnMoveUp,
        OnMoveDown
    }
