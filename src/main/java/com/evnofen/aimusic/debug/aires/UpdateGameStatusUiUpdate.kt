/*
 * Replaces statusText and progressText in one copy and leaves the other UiState fields as they
 * are.
 */
package com.evnofen.aimusic.debug.aires

private class UpdateGameStatusUiUpdate(
    private val statusText: String,
    private val progressText: String,
    private val timeRangeText: String
) : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        // The two strings are joined with no separator, so "3/10" and " (0-5s)" give "3/10
        // (0-5s)".
        return state.copy(
            statusText = statusText,
            progressText = progressText + timeRangeText
        )
    }
}
