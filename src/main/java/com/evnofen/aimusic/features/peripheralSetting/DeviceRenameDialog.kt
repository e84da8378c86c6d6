/*
 * Shows a bottom-sheet dialog for renaming a device, with one text field that is trimmed and
 * capped by a weighted length in which CJK and full-width characters count 2 and all others count
 * 1. onCreate fills the field from currentName, focuses it and opens the keyboard after layout,
 * then wires the listeners. A text watcher re-truncates input and keeps the single action button
 * switching between its save and cancel states. Saving sends the name and serial through
 * PeripheralSettingService and calls callback and closes only when that call returns true.
 */
package com.evnofen.aimusic.features.peripheralSetting

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.ui.binding.DeviceRenameDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.features.peripheralSetting.service.PeripheralSettingService
import com.evnofen.aimusic.features.peripheralSetting.service.bean.AuditUserInstrumentInfoReq
import com.evnofen.aimusic.utils.KeyboardUtils
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.dismissSafely

class DeviceRenameDialog(
    val mContext: Context,
    private val currentName: String,
    val currentSn: String?,
    val callback: ((String) -> Unit)?
) : SlideBottomDialog(mContext) {

    var logTag = DeviceRenameDialog::class.java.simpleName
        private set

    /**
     * Replaced in onCreate before any listener is registered, so every listener uses the binding
     * that is actually shown.
     */
    private var binding = DeviceRenameDialogBinding.inflate(layoutInflater)

    /**
     * Weight budget, not a character count: 10 CJK characters or 20 ASCII ones.
     */
    private val maxLength = 20

    /**
     * Half-width forms and CJK punctuation are included too, so those symbols also weigh 2.
     */
    private fun isCjkCodePoint(codePoint: Int): Boolean {
        val block = Character.UnicodeBlock.of(codePoint)
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
    }

    private fun focusInputAndShowKeyboard() {
        binding.etDeviceName.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etDeviceName, InputMethodManager.SHOW_FORCED)
    }

    private fun onDialogDismissed(di: DialogInterface) {
        KeyboardUtils.hideKeyboard(mContext, binding.etDeviceName)
    }

    /**
     * 规则：中文/全角符号=2, 其他=1；累积超过 limit 时丢弃后面的字符。
     */
    private fun truncateByWeight(text: String, limit: Int): String {
        // Walks by code point so surrogate pairs such as Extension B ideographs are never split.
        // With limit 5 and "ab中文", the weights run a=1, b=2, 中=4, and 文 would make 6, so the loop
        // stops at index 3 and returns "ab中".
        var weight = 0
        var cutIndexExclusive = 0
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val w = if (isCjkCodePoint(cp)) 2 else 1
            if (weight + w > limit) break
            weight += w
            i += Character.charCount(cp)
            cutIndexExclusive = i
        }
        return text.substring(0, cutIndexExclusive)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DeviceRenameDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        setCancelable(true)

        // Trimmed and truncated so the prefilled text already fits the budget, with the cursor at
        // the end.
        val initial = currentName.trim()
        val initialLimited = truncateByWeight(initial, maxLength)
        binding.etDeviceName.setText(initialLimited)
        binding.etDeviceName.setSelection(initialLimited.length)

        // Posted so focus and the keyboard request run once the field is attached and laid out.
        binding.etDeviceName.post {
            focusInputAndShowKeyboard()
        }

        // This button both saves and cancels: with empty trimmed text it only dismisses, otherwise
        // it saves.
        binding.tvCancel.setDefaultThrottledClickListener {
            val newName = binding.etDeviceName.text.toString().trim()
            if (newName.isEmpty()) {
                dismissSafely()
                return@setDefaultThrottledClickListener
            }
            saveDeviceName(newName)
        }

        binding.imgClean.setDefaultThrottledClickListener {
            binding.etDeviceName.setText("")
            updateConfirmButton()
        }

        binding.etDeviceName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            private fun restoreLimitedText(limited: String) {
                binding.etDeviceName.setText(limited)
                binding.etDeviceName.setSelection(limited.length)
            }

            // The trimmed text, not the raw text, is compared, so leading or trailing spaces alone
            // never trigger a rewrite, but a truncation also drops them. The rewrite is posted
            // instead of editing the Editable inside its own callback. The setText it causes
            // re-enters here with text already within the limit, so it does not repeat.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val trimmed = text.trim()
                val limited = truncateByWeight(trimmed, maxLength)

                if (limited != trimmed) {
                    try {
                        binding.etDeviceName.post { restoreLimitedText(limited) }
                    } catch (e: Exception) {
                        logTag.toString()
                        e.toString()
                    }
                }
                updateConfirmButton()
            }
        })

        binding.imgClean.setDefaultThrottledClickListener {
            binding.etDeviceName.setText("")
            updateConfirmButton()
        }

        updateConfirmButton()

        // Hides the keyboard however the dialog closes, whether by a button, back or an outside
        // tap.
        setOnDismissListener { di ->
            onDialogDismissed(di)
        }

    }

    private fun saveDeviceName(newName: String) {
        // Callers pass trimmed text, so this catches empty input.
        if (newName.isBlank()) {
            Toast.makeText(mContext, "请输入设备名称", Toast.LENGTH_SHORT).show()
            return
        }
        // Compared with currentName as passed, untrimmed, so a stored name with surrounding spaces
        // still sends a request.
        if (currentName == newName) {
            dismissSafely()
            return
        }

        // Runs on the main coroutine. A false result leaves the dialog open with no message.
        mContext.launchMainFromContext {
            val item = AuditUserInstrumentInfoReq()
            item.instrumentName = newName
            item.sn = currentSn
            val result = PeripheralSettingService.auditInstrumentName(item)
            if (result) {
                callback?.invoke(newName)
                dismissSafely()
                Toast.makeText(mContext, "设备名称已保存", Toast.LENGTH_SHORT).show()
            }
        }


    }

    /**
     * Called after each edit, after clearing, and once at setup, so the label and colour always
     * match the current trimmed text.
     */
    private fun updateConfirmButton() {
        val currentText = binding.etDeviceName.text.toString().trim()
        if (currentText.isNotEmpty()) {
            binding.tvCancel.text = "保存"
            binding.tvCancel.setTextColor(Color.parseColor("#FF8570FF"))
        } else {
            binding.tvCancel.text = "取消"
            binding.tvCancel.setTextColor(Color.parseColor("#FF999999"))
        }
    }
}
