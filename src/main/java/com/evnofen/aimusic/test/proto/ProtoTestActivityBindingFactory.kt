package com.evnofen.aimusic.test.proto

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

import app.ui.binding.DebugTestPanelBinding

import com.evnofen.aimusic.common.multistate.ActivityBindingUtil

/**
 * Binds the activity's root view to its generated view binding.
 */
class ProtoTestActivityBindingFactory : (ComponentActivity) -> ViewBinding {
    /**
     * Uses bind, not inflate, so the root view must already hold the DebugTestPanelBinding layout.
     */
    override fun invoke(activity: ComponentActivity): ViewBinding =
        DebugTestPanelBinding.bind(ActivityBindingUtil.getRootView(activity))
}
