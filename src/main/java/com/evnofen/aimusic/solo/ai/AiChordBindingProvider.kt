/*
 * Wraps the activity's content view, found by ActivityBindingUtil, in a PlayerScreenBinding
 * through a function object that takes any ComponentActivity.
 */
package com.evnofen.aimusic.solo.ai

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import app.ui.binding.PlayerScreenBinding
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil

internal class AiChordBindingProvider : (ComponentActivity) -> ViewBinding {
    override fun invoke(activity: ComponentActivity) =
        PlayerScreenBinding.bind(ActivityBindingUtil.getContentView(activity))
}
