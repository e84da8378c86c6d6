/*
 * Shows a confirm/cancel dialog and reports the user's choice as a Boolean. onCreate fills the
 * title, optional subtitle and two buttons from the constructor arguments. Each button stores its
 * choice in `confirmed` and then dismisses, and the dismiss listener hands `confirmed` to
 * `callback`. onStart sizes the window to the shorter screen side. showConfirmDialog wraps the
 * whole flow in a suspending call, so a dismissal by back key or outside touch resolves to false.
 */
package com.evnofen.aimusic.features.components

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import com.evnofen.aimusic.base.ScreenUtils
import app.ui.binding.TipsDialogBinding

class CommonTipsDialog(
    val mContext: Context,
    val title: String,
    val subTitle: String?,
    val confirmStr: String,
    val cancelStr: String,
    val isBtnMatchParent: Boolean,
    val canClose: Boolean,
    val callback: ((Boolean) -> Unit)?,
) :
    BaseDialog(mContext) {

    var tag = CommonTipsDialog::class.java.simpleName

    /**
     * The binding inflated here is replaced in onCreate, and only the one created there is set as
     * the content view.
     */
    private var binding: TipsDialogBinding = TipsDialogBinding.inflate(layoutInflater)

    /**
     * Stays false unless the agree button is tapped, so the reject button, back key, outside touch
     * and a dismissal from coroutine cancellation all report false.
     */
    private var confirmed = false

    fun setConfirmed(confirm: Boolean) {
        this.confirmed = confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the decor padding lets the content fill the width that onStart sets.
        window?.decorView?.setPadding(0, 0, 0, 0)
        binding = TipsDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // One flag governs both the back key and outside touch, so with canClose false only the
        // buttons close the dialog.
        setCancelable(canClose)
        setCanceledOnTouchOutside(canClose)

        // The choice is stored before dismiss() because the dismiss listener reads `confirmed`.
        binding.btnAgree.setDefaultThrottledClickListener {
            setConfirmed(true)
            dismiss()
        }

        binding.btnReject.setDefaultThrottledClickListener {
            setConfirmed(false)
            dismiss()
        }

        // This is the single exit for the result, and it fires for every way the dialog is
        // dismissed.
        setOnDismissListener { notifyDismissed(this, it) }

        binding.btnAgree.text = confirmStr
        binding.btnReject.text = cancelStr
        binding.tvTitle.text = title

        // With no reject button and canClose false, the agree button is the only way out.
        if (cancelStr.isEmpty()) {
            binding.btnReject.visibility = View.GONE
        }

        // 设置副标题
        if (subTitle.isNullOrEmpty()) {
            binding.tvSubTitle.visibility = View.GONE
        } else {
            binding.tvSubTitle.visibility = View.VISIBLE
            binding.tvSubTitle.text = subTitle ?: ""
        }

        // 设置按钮是否铺满宽度
        if (isBtnMatchParent) {
            binding.btnAgree.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            binding.btnReject.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = window
        val layoutParams = dialogWindow!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // Uses the smaller dimension so the width fits in either orientation, e.g. 1080x2400
        // portrait gives 1080 and 2400x1080 landscape also gives 1080.
        layoutParams.width = if (screenWidth < screenHeight) screenWidth else screenHeight
        dialogWindow.setAttributes(layoutParams)
    }

    companion object{
        private fun notifyDismissed(dialog: CommonTipsDialog, di: DialogInterface) {
            dialog.callback?.invoke(dialog.confirmed)
        }

        /**
         * Suspends until the dialog is dismissed and returns true only if the agree button was
         * tapped.
         */
        suspend fun showConfirmDialog(
            mContext: Context,
            title: String,
            subTitle: String?,
            confirmStr: String,
            cancelStr: String,
            isBtnMatchParent: Boolean,
            canClose: Boolean = true,
            callbackDialog: ((Dialog) -> Unit)? = null
        ): Boolean = suspendCancellableCoroutine { continuation ->
            val safeCallback: (Boolean) -> Unit = { confirmed: Boolean ->
                try {
                    // Cancellation dismisses the dialog, which runs this callback again through
                    // the dismiss listener; the check stops a resume on a continuation that is no
                    // longer active.
                    if (continuation.isActive) {
                        continuation.resume(confirmed)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            val dialog = CommonTipsDialog(
                mContext = mContext,
                title = title,
                subTitle = subTitle,
                confirmStr = confirmStr,
                cancelStr = cancelStr,
                isBtnMatchParent = isBtnMatchParent,
                canClose = canClose,
                callback = safeCallback
            )
            // The caller gets the dialog before show(), so it can keep a reference or adjust it
            // first.
            if (callbackDialog != null) {
                callbackDialog.invoke(dialog)
            }

            dialog.show()
            // A cancelled coroutine closes the dialog instead of leaving it on screen.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }

}
