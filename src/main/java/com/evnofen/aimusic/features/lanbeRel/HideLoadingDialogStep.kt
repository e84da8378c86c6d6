/*
 * Dismisses the loading dialog only while it is showing, then drops the reference.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.utils.dismissSafely

internal fun LanbeRelViewModel.hideLoadingDialogStep() {
  val dialog = loadingDialog
  if (dialog?.isShowing == true) {
    dismissSafely(dialog)
    loadingDialog = null
  }
}
