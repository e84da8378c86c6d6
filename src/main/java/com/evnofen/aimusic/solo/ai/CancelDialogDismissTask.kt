/*
 * Runnable used as a cancel timeout: it logs, then dismisses the view model's loading dialog if
 * one exists.
 */
package com.evnofen.aimusic.solo.ai

import logging.Logger

class CancelDialogDismissTask(private val viewModel: AiChordMidiBaseViewModel) : Runnable {
    override fun run() {
        Logger.info(viewModel.getLogTag(), "cancelByDeviceTask run")
        viewModel.loadingDialog?.dismiss()
    }
}
