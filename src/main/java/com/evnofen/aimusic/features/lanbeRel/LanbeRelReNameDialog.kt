/*
 * A bottom-sheet dialog for renaming an item. It prefills a single-line input with the item's
 * titleEn and keeps the text within a weighted width of 40, where CJK-block characters count 2 and
 * others count 1. One button cancels while the text is blank and confirms otherwise. Confirming
 * sends the name through AiCreationService.saveSongName; only when the response's result is true
 * does it show a toast, pass itemId and the new name to callback, and close. The keyboard is
 * requested once the input is posted to, and hidden again on dismiss.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import app.ui.sheet.SlideBottomDialog
import search.AiMaterialSearchResult
import app.ui.binding.RenameDialogBinding
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.utils.KeyboardUtils
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.dismissSafely

class LanbeRelReNameDialog(
    val mContext: Context,
    private val info: AiMaterialVO?,
    searchAiMaterialVO: AiMaterialSearchResult?,
    val callback: ((itemId: String, newName: String) -> Unit)?
) : SlideBottomDialog(mContext) {

    private var tag = LanbeRelReNameDialog::class.java.simpleName
    private var binding: RenameDialogBinding = RenameDialogBinding.inflate(layoutInflater)
    private var viewModel: LanbeRelViewModel? = null
    var itemId: String = ""
        private set
    private val maxLength = 40

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Empty when info is null, and the save request is then sent with an empty id.
        itemId = info?.itemId ?: ""

        binding = RenameDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setCancelable(true)

        viewModel = mContext.findViewModelStoreOwner()?.let {
            ViewModelProvider(it).get(LanbeRelViewModel::class.java)
        }

        binding.searchInput.isSingleLine = true
        binding.searchInput.maxLines = 1

        // Deferred with post so that focus and the keyboard request run after the input is
        // attached to the window.
        binding.searchInput.post {
            initInput()
        }

        // This one button both cancels and confirms: blank text just closes the dialog, and any
        // other text is saved first.
        binding.cancelText.setDefaultThrottledClickListener({
            val inputStr = binding.searchInput.text.toString()
            if (inputStr.isBlank()) {
                dismissSafely()
            } else {
                mContext.launchMainFromContext {
                    // A null response ends the coroutine silently, and a result other than true
                    // leaves the dialog open with no message.
                    val rsp = AiCreationService.saveSongName(itemId, inputStr) ?: return@launchMainFromContext
                    if (rsp.result == true) {
                        ToastHelper.showShort("保存成功")

                        callback?.invoke(itemId, inputStr)
                        dismissSafely()
                    }
                }
            }
        })

        binding.clearIcon.setDefaultThrottledClickListener({
            binding.searchInput.setText("")
            binding.cancelText.text = "取消"
            binding.cancelText.setTextColor(Color.parseColor("#FF999999"))
        })

        // 设置TextWatcher以按加权宽度实时截断输入
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val originalText = s?.toString() ?: ""
                val filteredText = truncateByWidth(originalText, maxLength)

                // 如果过滤后的文本与原始文本不同，则更新EditText
                if (filteredText != originalText) {
                    try {
                        // The corrected text is set in a later post, not inside this callback.
                        // That setText calls afterTextChanged again, but the text then already
                        // fits, so the cycle stops there.
                        binding.searchInput.post {
                            binding.searchInput.setText(filteredText)
                            // 设置光标到文本末尾
                            binding.searchInput.setSelection(filteredText.length)
                        }
                    } catch (e: Exception) {
                    }
                }

                // The label follows the truncated text, even before the posted correction has been
                // applied.
                if (filteredText.isNotBlank()) {
                    binding.cancelText.text = "确定"
                    binding.cancelText.setTextColor(Color.parseColor("#FF8570FF"))
                } else {
                    binding.cancelText.text = "取消"
                    binding.cancelText.setTextColor(Color.parseColor("#FF999999"))
                }
            }
        })

        setOnDismissListener {
            onDismiss(it)
        }
    }

    private fun initInput() {
        binding.searchInput.requestFocus()
        val inputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.searchInput, InputMethodManager.SHOW_FORCED)

        // The prefill is cut to the same limit as typed text. A missing titleEn gives an empty
        // field, so the watcher keeps the button on cancel.
        val content = info?.titleEn ?: ""
        val truncated = truncateByWidth(content, maxLength)
        binding.searchInput.setText(truncated)
        try {
            binding.searchInput.setSelection(truncated.length)
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun onDismiss(di: DialogInterface?) {
        // Hides the keyboard that initInput showed, whichever way the dialog was closed.
        KeyboardUtils.hideKeyboard(mContext, binding.searchInput)
    }

    // 判断是否为中文字符（含全角字符和CJK统一汉字）
    private fun isCjkCodePoint(codePoint: Int): Boolean {
        // HALFWIDTH_AND_FULLWIDTH_FORMS also holds half-width characters, so they weigh 2 as well.
        val block = Character.UnicodeBlock.of(codePoint)
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
    }

    // 按照加权宽度截断字符串（中文占2，其他占1），并兼容代理对
    private fun truncateByWidth(text: String, maxWeighted: Int): String {
        var weight = 0
        var index = 0
        val builder = StringBuilder()
        while (index < text.length) {
            // codePointAt joins a surrogate pair into one code point, so a character outside the
            // BMP is appended whole and never split at the limit.
            val cp = text.codePointAt(index)
            val w = if (isCjkCodePoint(cp)) 2 else 1
            // Stops at the first character that would pass the limit, and nothing after it is
            // kept. With a limit of 40, "abc" followed by 19 CJK characters keeps "abc" and 18 of
            // them, for a weight of 39, because the next one would make 41.
            if (weight + w > maxWeighted) break
            // append could include surrogate pair; use charCount to advance
            builder.appendCodePoint(cp)
            index += Character.charCount(cp)
            weight += w
        }
        return builder.toString()
    }
}
