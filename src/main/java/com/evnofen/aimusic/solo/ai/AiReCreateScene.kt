/*
 * Four scene names; the constants carry no data beyond their names.
 */
package com.evnofen.aimusic.solo.ai

enum class AiReCreateScene {
    detail_music_info,
    find,
    my_trans,
    my_works
}
