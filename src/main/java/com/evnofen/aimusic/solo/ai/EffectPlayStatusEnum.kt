/*
 * Three effect play states: loading, playing and stopped.
 */
package com.evnofen.aimusic.solo.ai

enum class EffectPlayStatusEnum {
    Loading,
    Playing,
    Stop,
}
