/*
 * Click handler calling viewModel.refreshPlayStatus(); clicks do nothing while the fragment's
 * viewModel is null.
 */
package com.evnofen.aimusic.main

import android.view.View

class RefreshPlayStatusClickListener(val fragment: VoiceConvertFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel?.refreshPlayStatus()
    }

}
