/*
 * Unless UI tips are suppressed, this chooses a sync-failure toast by errorCode: the networkError
 * and httpTimeout codes get one message, and every other code gets the other.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.base.ToastHelper

internal fun checkResSyncFailureToast(viewModel: AiChordMidiBaseViewModel) {
    if (!viewModel.isIgnoreUiTips) {
        val code = viewModel.errorCode
        if (code == AiResErrorDeviceType.networkError.code || code == AiResErrorDeviceType.httpTimeout.code) {
            ToastHelper.showShort("同步失败，请检查乐器网络后重试")
        } else {
            ToastHelper.showShort("同步失败，请尝试重连设备后重试")
        }
    }
}
