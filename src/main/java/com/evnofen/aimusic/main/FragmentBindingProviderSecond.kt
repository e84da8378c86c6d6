/*
 * Same binding as FragmentBindingProvider: wraps the fragment's root view in
 * VoiceRecordingBinding, so it needs an existing view.
 */
package com.evnofen.aimusic.main

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ui.binding.VoiceRecordingBinding

class FragmentBindingProviderSecond : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return VoiceRecordingBinding.bind(fragment.requireView())
    }

}
