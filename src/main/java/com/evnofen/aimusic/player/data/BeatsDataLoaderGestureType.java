/*
 * Names three gesture kinds: a tap down, a move up and a move down.
 */
package com.evnofen.aimusic.player.data;

public enum BeatsDataLoaderGestureType {
        OnClickDown,
        OnMoveUp,
        OnMoveDown
    }
