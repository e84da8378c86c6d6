/*
 * Opens a route path through ARouter's singleton, passing no extras.
 */
package com.evnofen.aimusic.base

import com.alibaba.android.arouter.launcher.ARouter

object RouteNavigator {
    fun navigate(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
}
