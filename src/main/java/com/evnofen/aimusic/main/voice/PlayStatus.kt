/*
 * Five states with no attached values, so only their order and ordinals distinguish them.
 */
package com.evnofen.aimusic.main.voice

enum class PlayStatus{
    Playing , Ready, Pause,Loading,LoadFail;
}
