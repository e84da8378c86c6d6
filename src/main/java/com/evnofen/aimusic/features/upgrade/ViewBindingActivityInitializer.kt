/*
 * Builds the version-update screen's view binding from the activity's root view, as a plain
 * function of the activity.
 */
package com.evnofen.aimusic.features.upgrade

import androidx.activity.ComponentActivity
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import app.ui.binding.VersionUpdateBinding
import androidx.viewbinding.ViewBinding

class ViewBindingActivityInitializer : (ComponentActivity) -> ViewBinding {
    override fun invoke(activity: ComponentActivity): ViewBinding {
        return VersionUpdateBinding.bind(ActivityBindingUtil.getRootView(activity))
    }
}
