/*
 * Shows the screen that appears after a chord run, with two ways out. onCreate inflates the layout
 * and fetches ChordMidiViewModel from the hosting activity. "Continue" closes the dialog and
 * finishes the current activity. "Restart" asks SoloInfoManager to restart the chord and then
 * closes the dialog.
 */
package com.evnofen.aimusic.solo

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evnofen.aimusic.AppContextHolder
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.ViewClickBinder
import l6.ChordCompletedDialogBinding
import com.evnofen.aimusic.features.components.BaseDialog

class ChordCompletedDialog(mContext: Context) : BaseDialog(mContext) {

    private lateinit var binding: ChordCompletedDialogBinding
    private var context: Context = mContext
    var viewModel: ChordMidiViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChordCompletedDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val activity = ActivityUtils.findActivity(context)
        // When the context does not resolve to an activity, viewModel stays null.
        viewModel = activity?.let {
            ViewModelProvider(activity)[ChordMidiViewModel::class.java]
        }
        ViewClickBinder.bind(binding.continueTv) {
            dismiss()
            AppContextHolder.currentActivity().finish()
        }
        ViewClickBinder.bind(binding.restartTv) {
            SoloInfoManager.restartChord()
            dismiss()
        }
        // A touch outside does not dismiss the dialog, so the two buttons are the visible ways to
        // close it.
        setCanceledOnTouchOutside(false)
    }
}
