/*
 * Shows a bottom-sliding confirm/cancel sheet and reports the user's choice as a Boolean. The flow
 * matches the tips dialog: each button stores its choice and dismisses, and the dismiss listener
 * passes the stored choice to `callback`. Two things differ. `defaultConfirm` can make a plain
 * dismissal count as true, and `subTitleGravity` can align the subtitle. There is no onStart
 * window sizing. showConfirmDialog suspends until dismissal and resumes with the choice.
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
import app.ui.binding.AgreementDialogBinding
import app.ui.sheet.SlideBottomDialog

class CommonVerticalBottomDialog(
    val mContext: Context,
    val title: String,
    val subTitle: String?,
    val confirmStr: String,
    val cancelStr: String,
    val isBtnMatchParent: Boolean,
    val canClose: Boolean,
    val defaultConfirm: Boolean,
    val subTitleGravity: Int?,
    val callback: ((Boolean) -> Unit)?,
) : SlideBottomDialog(mContext) {

    var tag = CommonVerticalBottomDialog::class.java.simpleName

    /**
     * Replaced in onCreate, and only the binding created there is shown.
     */
    private var binding: AgreementDialogBinding = AgreementDialogBinding.inflate(layoutInflater)

    /**
     * Starts false, so without defaultConfirm any dismissal other than the agree button reports
     * false.
     */
    private var confirmed = false

    fun setConfirmed(confirm: Boolean) {
        this.confirmed = confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied in onCreate, which runs on first show. With defaultConfirm true, the back key or
        // an outside touch reports true, and only the reject button reports false. A
        // setConfirmed(false) made before showing is overwritten here.
        if (defaultConfirm) {
            confirmed = true
        }
        binding = AgreementDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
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

        // Fires for every dismissal path, including the one triggered by coroutine cancellation.
        setOnDismissListener { notifyDismissed(this, it) }

        binding.btnAgree.text = confirmStr
        binding.btnReject.text = cancelStr
        binding.tvTitle.text = title

        // An empty cancelStr hides the reject button. With defaultConfirm true, no remaining path
        // then reports false.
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

        // A null gravity leaves the layout's own subtitle alignment in place.
        subTitleGravity?.let {
            binding.tvSubTitle.gravity = it
        }

        // 设置按钮是否铺满宽度
        if (isBtnMatchParent) {
            binding.btnAgree.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            binding.btnReject.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }

    companion object {
        private fun notifyDismissed(dialog: CommonVerticalBottomDialog, di: DialogInterface) {
            dialog.callback?.invoke(dialog.confirmed)
        }

        /**
         * `defaultComfirm` is passed as the dialog's `defaultConfirm`, so it decides what a
         * dismissal without a button tap returns.
         */
        suspend fun showConfirmDialog(
            mContext: Context,
            title: String,
            subTitle: String?,
            confirmStr: String,
            cancelStr: String,
            isBtnMatchParent: Boolean,
            canClose: Boolean = true,
            defaultComfirm: Boolean = false,
            subTitleGravity: Int? = null,
            callbackDialog: ((Dialog) -> Unit)? = null
        ): Boolean = suspendCancellableCoroutine { continuation ->
            val safeCallback: (Boolean) -> Unit = { confirmed: Boolean ->
                try {
                    // Cancellation dismisses the sheet and reruns this callback; the check avoids
                    // resuming an inactive continuation.
                    if (continuation.isActive) {
                        continuation.resume(confirmed)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            val dialog = CommonVerticalBottomDialog(
                mContext = mContext,
                title = title,
                subTitle = subTitle,
                confirmStr = confirmStr,
                cancelStr = cancelStr,
                isBtnMatchParent = isBtnMatchParent,
                canClose = canClose,
                defaultConfirm = defaultComfirm,
                subTitleGravity = subTitleGravity,
                callback = safeCallback
            )
            // The caller gets the sheet before show(), so it can adjust it first.
            if (callbackDialog != null) {
                callbackDialog.invoke(dialog)
            }
            dialog.show()
            // Cancelling the waiting coroutine closes the sheet.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
    }

}
