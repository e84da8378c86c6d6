/*
 * Shows a bottom-sheet confirmation dialog with an optional checkbox and reports the pair
 * (confirmed, checked) through a callback that runs when the dialog is dismissed. The companion's
 * suspend function wraps that callback in a cancellable coroutine, so callers can await the pair.
 * Click handlers only set the confirmed and checked fields and then dismiss, and the dismiss
 * listener reads both fields, so they must be set before dismissal. When the box is ticked in one
 * of the two named scenes and an item id is given, confirming first sends a play-state check
 * request and keeps the dialog open if that same item is reported.
 */
package com.evnofen.aimusic.features.components

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.proto.ProtoResponseParser
import app.ui.binding.CommonCheckBoxConfirmDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateRsp
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.solo.ai.AiResType
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.dismissSafely
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * scene and itemId are only used by the confirm button's play-state check; when callback is null,
 * dismissal reports nothing.
 */
class CommonCheckBoxConfirmDialog(
    val mContext: Context,
    private val title: String,
    private val subTitle: String?,
    private val confirmStr: String,
    private val cancelStr: String,
    private val checkboxStr: String,
    private val isShowCheckBox: Boolean,
    val scene: String? = null,
    val itemId: String? = null,
    private val confirmStrTips: String? = null,
    private val callback: ((confirmed: Boolean, checked: Boolean) -> Unit)?
) : SlideBottomDialog(mContext) {
    private var tag = CommonCheckBoxConfirmDialog::class.java.simpleName
    private var binding: CommonCheckBoxConfirmDialogBinding = CommonCheckBoxConfirmDialogBinding.inflate(layoutInflater)
    /**
     * Stays false unless a confirm path sets it, so the reject button or any other dismissal
     * reports false.
     */
    private var confirmed = false
    /**
     * Toggled by checkLayout; when the checkbox row is hidden it stays false and is reported as
     * false.
     */
    private var checked = false

    companion object {

        // 协程适配方法
        suspend fun showConfirmDialog(
            context: Context,
            title: String,
            subTitle: String?,
            confirmStr: String,
            cancelStr: String,
            checkboxStr: String,
            isShowCheckBox: Boolean = true,
            scene: String? = null,
            itemId: String? = null,
            confirmStrTips: String? = null
            ): Pair<Boolean, Boolean> = suspendCancellableCoroutine { continuation ->
            // 关键：将协程 Continuation 的 resume 方法作为回调传入
            val dialog = CommonCheckBoxConfirmDialog(
                context, title, subTitle, confirmStr,
                cancelStr, checkboxStr, isShowCheckBox, scene, itemId, confirmStrTips, { confirmed, checked ->
                    try {
                        // When the awaiting coroutine is cancelled, invokeOnCancellation dismisses
                        // the dialog, which calls this callback again; isActive is then false, so
                        // resume is skipped.
                        if (continuation.isActive) {
                            continuation.resume(Pair(confirmed, checked))
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            )
            dialog.show()
            // Cancelling the awaiting coroutine closes the dialog instead of leaving it on screen.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }

        /**
         * Scene values that enable the play-state check on confirm; they are compared with scene
         * using equals.
         */
        val aiCreationTag = "ai_creation_delete"
        val fingerDeleteTag = "scence_ai_finger_delete"
    }

    /**
     * Registered as the dismiss listener in onCreate, so the callback receives whatever confirmed
     * and checked hold at dismissal.
     */
    private fun dispatchDismiss(di: DialogInterface?) {
        callback?.invoke(confirmed, checked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonCheckBoxConfirmDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvAgree.text = checkboxStr
        if (!isShowCheckBox) {
            binding.checkLayout.visibility = View.GONE
        }
        // Flips the field and then syncs agreeBg; both steps must stay together, or the icon and
        // the reported value diverge.
        binding.checkLayout.setDefaultThrottledClickListener {
            // 修改check状态
            setChecked(!checked)
            // 进行数据更新，刷新ui
            updateCheckIcon()
        }
        binding.llAgree.setDefaultThrottledClickListener {
            // Fast path: an unticked box or a missing item id needs no check, e.g. checked=false
            // closes and reports (true, false).
            if (!checked || itemId == null) {
                setConfirmed(true)
                dismissSafely()
                return@setDefaultThrottledClickListener
            }
            // Only the two tag scenes go on to the check; any other or null scene confirms at
            // once.
            if (scene == null || !(scene.equals(aiCreationTag) || scene.equals(fingerDeleteTag))) {
                setConfirmed(true)
                dismissSafely()
                return@setDefaultThrottledClickListener
            }
            // aiCreationTag maps to AiResType.ai and fingerDeleteTag to AiResType.fsai.
            val aiResType = if (scene.equals(aiCreationTag)) AiResType.ai else AiResType.fsai
            launchMainFromContext(mContext) {
                val req = AiResourceHelper.buildCheckAiPlayStateReq(aiResType)
                val type = RequestType.F1F8
                // type is fixed to F1F8, so the chunked sender branch is taken;
                // SendDataWholeHelper is used only when type is F0F7.
                val rsp: CommonProtoRsp = if (type != RequestType.F0F7) {
                    ProtoResponseParser.createFromResponseWrap(
                        SendDataInChunksHelper.sendRequest(
                            req, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP, false,
                            PriorityEnum.Normal, false, null, null, true, null
                        ),
                        CheckAiPlayStateRsp::class
                    )
                } else {
                    ProtoResponseParser.createFromResponseWrap(
                        SendDataWholeHelper.sendRequest(req, false, PriorityEnum.Normal, false, null, true, null),
                        CheckAiPlayStateRsp::class
                    )
                }
                val res = rsp as CheckAiPlayStateRsp
                // equals against the response's itemId: a match shows a short toast and leaves the
                // dialog open with nothing reported; any other value confirms and closes.
                if (itemId.equals(res.itemId)) {
                    ToastHelper.showShort("琴上正在演奏该曲，请退出后重试")
                } else {
                    setConfirmed(true)
                    dismissSafely()
                }
            }
        }
        binding.btnReject.setDefaultThrottledClickListener {
            setConfirmed(false)
            dismissSafely()
        }
        // All result delivery goes through this listener rather than through the buttons
        // themselves.
        setOnDismissListener(::dispatchDismiss)
        binding.btnAgree.text = confirmStr
        binding.btnReject.text = cancelStr
        binding.tvTitile.text = title
        // The tip line is hidden when confirmStrTips is null or empty.
        if (confirmStrTips.isNullOrEmpty()) {
            binding.btnAgreeTips.makeGone()
        } else {
            binding.btnAgreeTips.text = confirmStrTips
            binding.btnAgreeTips.makeVisible()
        }
        // The subtitle view is shown only for a non-empty subTitle.
        if (subTitle.isNullOrEmpty()) {
            binding.tvSubTitle.visibility = View.GONE
        } else {
            binding.tvSubTitle.visibility = View.VISIBLE
            binding.tvSubTitle.text = subTitle
        }
    }

    /**
     * 获取check状态
     */
    fun isChecked(): Boolean = checked

    /**
     * 设置check状态
     */
    fun setChecked(isChecked: Boolean) {
        checked = isChecked
    }

    /**
     * 设置同意状态
     */
    fun setConfirmed(isConfirmed: Boolean) {
        confirmed = isConfirmed
    }

    /**
     * 更新check样式
     */
    fun updateCheckIcon() {
        // agreeBg is visible exactly when checked is true, marking the ticked state.
        if (checked) {
            binding.agreeBg.visibility = View.VISIBLE
        } else {
            binding.agreeBg.visibility = View.GONE
        }
    }
}
