/*
 * Unless UI tips are suppressed, this marks the error type as BLE and shows a short sync-failure
 * toast.
 */
package com.evnofen.aimusic.solo.ai

import com.evnofen.aimusic.base.ToastHelper

internal fun checkInitSyncToast(viewModel: AiChordMidiBaseViewModel) {
    if (!viewModel.isIgnoreUiTips) {
        viewModel.setErrorType(AiResErrorType.ble)
        ToastHelper.showShort("同步失败，请检查蓝牙连接后重试")
    }
}
