/*
 * Click handler calling viewModel.playRecord(); clicks do nothing while the fragment's viewModel
 * is null.
 */
package com.evnofen.aimusic.main

import android.view.View

class PlayRecordSecondClickListener(val fragment: VoiceConvertFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.playRecord()
    }

}
