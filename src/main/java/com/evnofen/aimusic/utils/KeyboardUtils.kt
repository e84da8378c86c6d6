/*
 * Hides the soft keyboard with WindowInsetsControllerCompat, using the given view or else the
 * activity's decor view. When no insets controller is found, it falls back to InputMethodManager,
 * and decideAndHide picks the window token. Each path hides once right away and once more 100 ms
 * later on the main looper, reusing the same controller or tokens.
 */
package com.evnofen.aimusic.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object KeyboardUtils {
    /**
     * 隐藏软键盘。
     * - 使用入参启发式推断目标：优先 View，其次 Activity。
     */
    fun hideKeyboard(
        context: Context,
        targetView: View? = null,
        clearFocus: Boolean = true
    ) {
        // 解析目标View：优先使用传入的View，其次用Activity根视图
        val target = targetView ?: (context as? Activity)?.window?.decorView

        // Focus is cleared only on a view passed by the caller, never on the decor view used as a
        // fallback.
        if (clearFocus && targetView != null) {
            targetView.clearFocus()
        }

        // 现代方式：使用 InsetsController 隐藏
        val insetsController: WindowInsetsControllerCompat? = target?.let {
            ViewCompat.getWindowInsetsController(it)
        }

        // Once a controller is found, the InputMethodManager path is skipped entirely.
        if (insetsController != null) {
            insetsController.hide(WindowInsetsCompat.Type.ime())
            // 延迟再隐藏一次
            Handler(Looper.getMainLooper()).postDelayed(
                { insetsController.hide(WindowInsetsCompat.Type.ime()) },
                100
            )
            return
        }

        // 传统降级方式：使用InputMethodManager
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The tokens are captured now, so the delayed retry uses the same tokens even if the
        // view's window changes before it runs.
        val appToken = targetView?.applicationWindowToken
        val activityToken = (context as? Activity)?.window?.decorView?.windowToken
        val viewWindowToken = targetView?.windowToken

        decideAndHide(
            imm = imm,
            applicationToken = appToken,
            activityToken = activityToken,
            viewWindowToken = viewWindowToken
        )

        // 延迟用相同的窗口令牌再隐藏一次
        Handler(Looper.getMainLooper()).postDelayed(
            {
                decideAndHide(
                    imm = imm,
                    applicationToken = appToken,
                    activityToken = activityToken,
                    viewWindowToken = viewWindowToken
                )
            },
            100
        )
    }

    private fun decideAndHide(
        imm: InputMethodManager?,
        applicationToken: android.os.IBinder?,
        activityToken: android.os.IBinder?,
        viewWindowToken: android.os.IBinder?
    ) {
        // The application token wins, then the activity token, then the view's own token; only the
        // first non-null one is used.
        if (applicationToken != null) {
            imm?.hideSoftInputFromWindow(applicationToken, 0)
            return
        }
        if (activityToken != null) {
            imm?.hideSoftInputFromWindow(activityToken, 0)
            return
        }
        if (viewWindowToken != null) {
            imm?.hideSoftInputFromWindow(viewWindowToken, 0)
            return
        }
        // With no token, it falls back to toggleSoftInput with HIDE_IMPLICIT_ONLY, which only
        // hides a keyboard that was shown implicitly; a null imm makes every branch a no-op.
        imm?.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }
}
