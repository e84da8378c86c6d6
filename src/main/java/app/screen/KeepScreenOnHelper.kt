/*
 * Holds an Activity and keeps its FLAG_KEEP_SCREEN_ON window flag in line with incoming messages.
 * buildState reports the flag back. setActivity must be called first: without an activity,
 * applyMessage does nothing, but isKeepScreenOn and buildState throw.
 */
package app.screen

import android.app.Activity
import android.view.WindowManager

class KeepScreenOnHelper {
    @JvmField
    var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun applyMessage(message: ScreenMessages.KeepScreenMessage) {
        val activity = this.activity ?: return
        val isKeepScreenOn = isKeepScreenOn()
        // A message whose keepScreenOn is null throws here.
        val shouldKeepScreenOn = message.keepScreenOn!!
        
        // The window is touched only when the wanted state differs from the current flag.
        if (shouldKeepScreenOn) {
            if (!isKeepScreenOn) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            if (isKeepScreenOn) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    fun buildState(): ScreenMessages.KeepScreenState {
        return ScreenMessages.KeepScreenState().apply {
            setKeepScreenOn(isKeepScreenOn())
        }
    }

    fun isKeepScreenOn(): Boolean {
        val flags = activity!!.window.attributes.flags
        return (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
    }
}
