/*
 * Holds two mutable flags, visible and enabled, both false at creation.
 */
package com.evnofen.aimusic.features.components

/**
 * 弹窗状态管理类
 */
class DialogState {
    var visible = false
    var enabled = false
}
