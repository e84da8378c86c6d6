/*
 * Click handler calling viewModel.pausePlay(); clicks do nothing while viewModel is null.
 */
package com.evnofen.aimusic.main

import android.view.View

class PausePlayClickListener(val fragment: VoiceConvertFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.pausePlay()
    }

}
