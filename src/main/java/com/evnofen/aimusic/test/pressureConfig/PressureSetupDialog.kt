/*
 * Shows a bottom sheet where the user types a pressure threshold for one finger or one string,
 * picked by position and isFinger. While the user types, the action button switches between a
 * cancel look and a set look, and values above 65535 are clamped to 65535. Tapping the button with
 * text sends the integer through PressureConfigService on the main coroutine and closes the sheet
 * only on a Success reply. With empty text, the tap just closes the sheet.
 */
package com.evnofen.aimusic.test.pressureConfig

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import app.ui.binding.PressureSetupDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.dismissSafely

class PressureSetupDialog(
    val mContext: Context, val position: Int, val isFinger: Boolean
) : SlideBottomDialog(mContext) {
    var TAG: String = PressureSetupDialog::class.java.simpleName
    private var binding: PressureSetupDialogBinding = PressureSetupDialogBinding.inflate(layoutInflater)

    private fun showSoftKeyboard() {
        binding.etSearch.requestFocus()
        val inputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.etSearch, InputMethodManager.SHOW_FORCED)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PressureSetupDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setCancelable(true)

        // Posting waits until the field is attached, so the focus request and showSoftInput act on
        // a view that can take input.
        binding.etSearch.post {
            showSoftKeyboard()
        }

        // Clearing the text restores the cancel look, the same state the watcher shows for empty
        // input.
        binding.imgClean.setDefaultThrottledClickListener {
            binding.etSearch.setText("")
            binding.tvCancel.text = "取消"
            binding.tvCancel.setTextColor(
                Color.parseColor("#FF999999")
            )
        }

        binding.tvCancel.setDefaultThrottledClickListener {
            // Trimming makes whitespace-only input count as empty, which dismisses. toInt expects
            // the remaining text to be a plain integer.
            val searchStr: String = binding.etSearch.text.toString().trim()
            if (searchStr.isNotEmpty())
                mContext.launchMainFromContext {
                    // When isFinger is false, the single-tone request is sent; otherwise the
                    // finger request is sent. On any other reply code the sheet stays open with
                    // the text kept.
                    if (!isFinger) {
                        val rsp =
                            PressureConfigService.updateSingleToneConfigReq(position, searchStr.toInt())
                        if (rsp.code == ErrorCodeEnum.Success) {
                            this@PressureSetupDialog.dismissSafely()
                        }
                    } else {
                        val rsp =
                            PressureConfigService.updateFingerConfigReq(position, searchStr.toInt())
                        if (rsp.code == ErrorCodeEnum.Success) {
                            this@PressureSetupDialog.dismissSafely()
                        }
                    }

                }
            else dismissSafely()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val s = s.toString()
                if (s.isNotEmpty()) {
                    // toIntOrNull fails for digit strings beyond Int range, such as 99999999999,
                    // so these become Int.MAX_VALUE and are still clamped. Other unparsable text
                    // gives null and is left untouched.
                    val value = s.toIntOrNull() ?: if (s.all { it.isDigit() }) Int.MAX_VALUE else null
                    value?.let {
                        if (value > 65535) {
                            // Typing 70000 becomes 65535. setText re-enters this watcher with
                            // 65535, which is not above the limit, so it stops there. The cursor
                            // is then put after the last digit.
                            binding.etSearch.setText("65535")
                            binding.etSearch.setSelection(binding.etSearch.text.length)
                        }
                    }
                    binding.tvCancel.text = "设置"
                    binding.tvCancel.setTextColor(
                        Color.parseColor("#FF7C4CFF")
                    )
                } else {
                    binding.tvCancel.text = "取消"
                    binding.tvCancel.setTextColor(
                        Color.parseColor("#FF999999")
                    )
                }
            }
        })

        // The title is set only once a config state value exists. position indexes fingerNames or
        // stringNames, so it must fit the list chosen by isFinger.
        PressureConfigService.pressureConfigState.value?.let {
            if (isFinger) {
                binding.tvTitle.text =
                    "设置 " + PressureConfigService.fingerNames[position] + " " + "的阈值"
            } else {
                binding.tvTitle.text =
                    "设置 " + PressureConfigService.stringNames[position] + " " + "的阈值"
            }
        }

    }

}
