/*
 * Wraps the fragment's root view in VoiceRecordingBinding; requireView throws if the fragment has
 * no view yet.
 */
package com.evnofen.aimusic.main

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ui.binding.VoiceRecordingBinding

class FragmentBindingProvider : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return VoiceRecordingBinding.bind(fragment.requireView())
    }

}
