/*
 * Sets statusText to the initialization-done message and leaves every other UiState field
 * unchanged.
 */
package com.evnofen.aimusic.debug.aires

private object InitializedUiUpdate : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(statusText = "ViewModel 初始化完成")
    }
}
