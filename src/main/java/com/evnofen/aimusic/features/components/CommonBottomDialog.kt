/*
 * Shows a bottom-sheet dialog that asks the user to confirm or reject, and reports the choice once
 * the dialog is dismissed. Tapping a button only sets the agreed or rejected flag and dismisses.
 * The dismiss listener then reads those flags for both callbacks, so the result comes out the same
 * way whether the user tapped a button, pressed back or touched outside. The companion's suspend
 * helper turns that callback into a Boolean return value and dismisses the dialog if the waiting
 * coroutine is cancelled.
 */
package com.evnofen.aimusic.features.components

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.binding.CommonBottomDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.click
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CommonBottomDialog(
    val mContext: Context,
    val title: String,
    val subTitle: String?,
    val confirmStr: String,
    val cancelStr: String,
    val cancelable: Boolean,
    val confirmStrTips: String?,
    val callback: ((Boolean) -> Unit)? = null,
    val clickExtInfoCallback: ((DialogState) -> Unit?)? = null

) : SlideBottomDialog(mContext) {

    private var TAG = CommonBottomDialog::class.java.simpleName
    var binding: CommonBottomDialogBinding = CommonBottomDialogBinding.inflate(layoutInflater)
    /**
     * Both flags stay false if the dialog is closed without a button tap, so that path reports as
     * not agreed.
     */
    var agreed = false
    var rejected = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the binding made at construction, and this new binding is the one shown as
        // content.
        binding = CommonBottomDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The agree tap is bound to llAgree, while the confirm text and its tips are set on views
        // inside the layout.
        binding.llAgree.click {
            agreed = true
            dismiss()
        }
        binding.btnReject.click {
            agreed = false
            rejected = true
            dismiss()
        }
        // 2. 设置 DismissListener 回调
        setOnDismissListener {
            // Maps the flags onto DialogState, with visible holding rejected and enabled holding
            // agreed; a reject tap gives visible true and enabled false.
            clickExtInfoCallback?.let {
                val ds = DialogState()
                ds.visible = rejected
                ds.enabled = agreed
                clickExtInfoCallback.invoke(ds)
            }
            callback?.invoke(agreed)
        }
        // One flag governs both back-press and outside-touch dismissal, and either of these
        // dismissals reports false.
        this.setCancelable(cancelable)
        this.setCanceledOnTouchOutside(cancelable)
        binding.btnAgree.text = confirmStr
        binding.btnReject.text = cancelStr
        binding.tvTitile.text = title
        // A null or empty subtitle hides its row, and any other value shows it.
        if (subTitle.isNullOrEmpty()) {
            binding.tvSubTitle.visibility = View.GONE
        } else {
            binding.tvSubTitle.visibility = View.VISIBLE
            binding.tvSubTitle.text = subTitle ?: ""
        }
        if (confirmStrTips.isNullOrEmpty()) {
            makeGone(binding.btnAgreeTips)
        } else {
            binding.btnAgreeTips.text = confirmStrTips
            makeVisible(binding.btnAgreeTips)

        }
    }

    companion object {
        /** showConfirmDialog under the name and parameter names some callers use. */
        suspend fun show(
            mContext: Context,
            title: String,
            subTitle: String?,
            confirmText: String,
            cancelText: String
        ): Boolean = showConfirmDialog(mContext, title, subTitle, confirmText, cancelText)

        /**
         * Suspends until the dialog is dismissed and returns true only when the agree control was
         * tapped.
         */
        suspend fun showConfirmDialog(
            mContext: Context,
            title: String,
            subTitle: String?,
            confirmStr: String,
            cancelStr: String,
            cancelable: Boolean = true,
            confirmStrTips: String? = null,
            clickExtInfoCallback: ((DialogState) -> Unit?)? = null
        ): Boolean = suspendCancellableCoroutine { continuation ->
            val dialog = CommonBottomDialog(
                mContext = mContext,
                title = title,
                subTitle = subTitle,
                confirmStr = confirmStr,
                cancelStr = cancelStr,
                cancelable = cancelable,
                confirmStrTips = confirmStrTips,
                callback = { agreed ->
                    try {
                        // The isActive check stops a second resume; after a cancellation dismisses
                        // the dialog, the dismiss listener still calls this callback, but the
                        // continuation is no longer active.
                        if (continuation.isActive) continuation.resume(agreed)
                    } catch (e: Exception) {
                        e.message
                    }
                },
                clickExtInfoCallback = clickExtInfoCallback
            )
            dialog.show()
            // Registered after show, so cancelling the caller closes the dialog instead of leaving
            // it on screen.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }
}
