/*
 * Sets statusText to the loading message; other fields, isDataLoaded included, stay as they are.
 */
package com.evnofen.aimusic.debug.aires

private object LoadingUiUpdate : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(statusText = "正在加载数据...")
    }
}
