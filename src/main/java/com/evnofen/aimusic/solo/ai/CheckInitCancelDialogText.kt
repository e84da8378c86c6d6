/*
 * Puts the view model's loading dialog into its cancelling look by setting the same text on the
 * cancel label and title and hiding the cancel button.
 */
package com.evnofen.aimusic.solo.ai

internal fun checkInitCancelDialogText(viewModel: AiChordMidiBaseViewModel) {
    viewModel.loadingDialog?.setCancelText("取消中")
    viewModel.loadingDialog?.hideCancelButton()
    viewModel.loadingDialog?.setTitle("取消中")
}
