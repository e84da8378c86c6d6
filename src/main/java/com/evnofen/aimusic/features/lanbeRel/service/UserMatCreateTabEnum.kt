/*
 * Names the two creation tabs with their type code and label.
 */
package com.evnofen.aimusic.features.lanbeRel.service

enum class UserMatCreateTabEnum(val type: String, val desc: String) {
    AI_FINGERSTYLE("aiFingerstyle", "AI指弹"),
    AI_CREATE("AICreate", "AI创编")
}
