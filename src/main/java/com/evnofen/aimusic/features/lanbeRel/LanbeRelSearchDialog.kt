/*
 * Shows a bottom-sheet search dialog that takes a keyword and passes it to LanbeRelViewModel.
 * FingerType.Discover searches go to searchDiscover, and every other type goes to searchMyWork.
 * onCreate inflates the view, looks up the view model through the owner found from mContext, and
 * wires the listeners. One action text acts as "cancel" while the trimmed input is empty and as
 * "search" otherwise; afterTextChanged keeps its label and colour in step with the input. The
 * keyboard is shown once the input has been laid out, and it is hidden when the dialog is
 * dismissed.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.FingerSearchDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.findFragmentActivity
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.utils.dismissSafely

/*
 * 搜索弹窗
 */
class LanbeRelSearchDialog(
    private val mContext: Context,
    val type: FingerType
) : SlideBottomDialog(mContext) {
    private var tag = LanbeRelSearchDialog::class.java.simpleName
    private var binding = FingerSearchDialogBinding.inflate(layoutInflater)
    /**
     * Stays null until onCreate runs, and stays null if no owner is found; every call goes through
     * ?. so a search then only closes the dialog.
     */
    var viewModel: LanbeRelViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FingerSearchDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 显示软键盘
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setCancelable(true)

        // viewModel
        viewModel = findViewModelStoreOwner(mContext)?.let {
            // The provider returns the instance scoped to this owner, so any other code using the
            // same owner sees the same view model and its results.
            ViewModelProvider(it)[LanbeRelViewModel::class.java]
        }

        when (type) {
            FingerType.Discover -> {
                binding.titleText.text = "搜索指弹曲"
            }

            else -> {
                binding.titleText.text = "搜索"
            }
        }

        // 只要布局完成就可以安全获取焦点并弹出键盘
        binding.searchInput.post {
            // Posting waits until the input is attached and laid out before focus is requested.
            focusAndShowKeyboard()
        }

        // 点击取消/搜索按钮
        binding.cancelText.setDefaultThrottledClickListener {
            // Trimming means input of only spaces counts as empty and just closes the dialog.
            val keyword = binding.searchInput.text.toString().trim()
            if (keyword.isNullOrEmpty()) {
                dismissSafely()
            } else {
                when (type) {
                    FingerType.Discover -> viewModel?.searchDiscover(keyword, true)
                    else -> viewModel?.searchMyWork(keyword, true)
                }
                dismissSafely()
            }
        }

        // 点击清除按钮
        binding.clearIcon.setDefaultThrottledClickListener {
            // Setting empty text also fires afterTextChanged, which sets the same label and colour
            // as the two lines below.
            binding.searchInput.setText("")
            binding.cancelText.text = "取消"
            binding.cancelText.setTextColor(Color.parseColor("#FF999999"))
        }

        // 监听输入
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var input = s?.toString() ?: ""
                // The keyword is trimmed from the uncut text and only decides the button state.
                val keyword = input.trim()
                // Caps the kept text at 20 characters, so a 25-character paste
                // keeps its first 20.
                if (input.length > 20) input = input.substring(0, 20) // 限制长度
                // 控制按钮文字和颜色
                if (keyword.isNotEmpty()) {
                    binding.cancelText.text = "搜索"
                    binding.cancelText.setTextColor(Color.parseColor("#FF7C4CFF"))
                } else {
                    binding.cancelText.text = "取消"
                    binding.cancelText.setTextColor(Color.parseColor("#FF999999"))
                }

                // 限制输入框
                if (input != s.toString()) {
                    val cursor = binding.searchInput.selectionEnd
                    binding.searchInput.setText(input)
                    // The cursor is clamped to the new length, so a cursor at 25 after a
                    // 25-character paste lands at 20.
                    binding.searchInput.setSelection(cursor.coerceIn(0, input.length))
                }
            }

        })

        // 关闭时隐藏键盘
        setOnDismissListener {
            hideKeyboardOnDismiss()
        }
    }

    private fun focusAndShowKeyboard() {
        binding.searchInput.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchInput, InputMethodManager.SHOW_FORCED)
    }

    private fun hideKeyboardOnDismiss() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val activity = findFragmentActivity(mContext)
        // The focused view of the host activity supplies the window token used for hiding.
        var view = activity?.currentFocus
        // 如果没有找到当前聚焦的 View，则创建一个临时 View
        if (view == null) {
            // This view is never attached, so its windowToken is null and the immediate hide below
            // is skipped.
            view = View(context).apply {
                layoutParams = ViewGroup.LayoutParams(0, 0)
                isFocusable = true
                isFocusableInTouchMode = true
            }
        }
        // 第一次隐藏
        if (view.windowToken != null) imm.hideSoftInputFromWindow(view.windowToken, 0)
        // 延迟再隐藏一次兜底
        val localView = view
        // Runs on the main looper 100 ms later, after the dialog is already gone, and calls hide
        // again with whatever token the view has by then.
        Handler(Looper.getMainLooper()).postDelayed({
            imm.hideSoftInputFromWindow(localView.windowToken, 0)
        }, 100)
    }
}
