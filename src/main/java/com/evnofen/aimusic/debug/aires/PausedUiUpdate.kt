/*
 * Sets the paused status and the play button label, the same buttonText that StoppedUiUpdate uses.
 */
package com.evnofen.aimusic.debug.aires

private object PausedUiUpdate : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(
            statusText = "已暂停",
            buttonText = "播放"
        )
    }
}
