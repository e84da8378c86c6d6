package com.evnofen.aimusic.debug.aires

/**
 * Sets isDataLoaded to true together with the status; other fields are kept.
 */
private object LoadCompleteUiUpdate : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(
            statusText = "数据加载完成，准备开始游戏",
            isDataLoaded = true
        )
    }
}
