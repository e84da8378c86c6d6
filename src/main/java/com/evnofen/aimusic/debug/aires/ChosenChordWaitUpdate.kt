/*
 * Replaces only statusText with a wait message naming the chosen chord's chord value; other
 * UiState fields are kept.
 */
package com.evnofen.aimusic.debug.aires

private class ChosenChordWaitUpdate(
    private val chosen: ChordData
) : (AiPlayViewModel.UiState) -> AiPlayViewModel.UiState {
    override fun invoke(state: AiPlayViewModel.UiState): AiPlayViewModel.UiState {
        return state.copy(statusText = "等待手动命中滑块: ${chosen.chord}")
    }
}
