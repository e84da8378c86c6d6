/*
 * Puts the load error into statusText; an exception with no message makes the text end in null.
 */
package com.evnofen.aimusic.debug.aires

private class LoadFailedUiUpdate(
    private val error: Exception
) : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(statusText = "数据加载失败: ${error.message}")
    }
}
