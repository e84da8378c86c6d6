/*
 * Takes the status text from the caller and sets the pause button label, the counterpart of
 * PausedUiUpdate and StoppedUiUpdate.
 */
package com.evnofen.aimusic.debug.aires

private class StartPlayingStatusUpdate(
    private val statusText: String
) : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(
            statusText = statusText,
            buttonText = "暂停"
        )
    }
}
