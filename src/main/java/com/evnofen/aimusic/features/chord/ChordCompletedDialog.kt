/*
 * Bottom sheet for a finished chord session with two choices: continue, which closes the sheet and
 * the resumed activity, or restart, which posts a ChordRestartEvent on EventBus for subscribers to
 * act on.
 */
package com.evnofen.aimusic.features.chord

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.ChordCompletedDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import events.ChordRestartEvent
import org.greenrobot.eventbus.EventBus

class ChordCompletedDialog(mContext: Context) : SlideBottomDialog(mContext)  {
    var viewModel : ChordMidiViewModel? = null
    lateinit var binding: ChordCompletedDialogBinding
    private val context:Context = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChordCompletedDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stays null when the context has no ViewModelStoreOwner; otherwise the owner's
        // ChordMidiViewModel instance is fetched.
        viewModel = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(ChordMidiViewModel::class.java) }

        ViewClickUtils.setDefaultThrottledClickListener(binding.continueTv) {
            dismiss()
            // Finishes whichever activity AppManager reports as resumed, after the sheet is
            // dismissed.
            AppManager.getResumedActivity().finish()
        }


        ViewClickUtils.setDefaultThrottledClickListener(binding.restartTv) {
            // The event is posted before dismiss, so subscribers receive it while the sheet is
            // still open.
            EventBus.getDefault().post(ChordRestartEvent())
            dismiss()
        }
    }
}
