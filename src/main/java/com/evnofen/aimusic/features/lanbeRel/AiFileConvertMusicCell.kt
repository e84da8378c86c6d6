/*
 * A view that lets the user pick a local audio file, name the work and submit it for conversion.
 * The select and reselect buttons call startConversion, which opens the file picker with the
 * activity's request code. The host then passes the upload results to setSubmitInfo, which stores
 * them, swaps the selection panel for the content panel and prefills the name. The submit button
 * reads those stored values, calls the view model inside a coroutine, posts tab and restart
 * events, and finishes the activity. The keyboardVisible and hasFocus fields together decide how
 * far the bottom bar is lifted.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.app.Activity
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.tracking.StatPoster
import app.ui.binding.ConvertLocalFileBinding
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.main.voice.AIFingerstyleSourceTypeEnum
import com.evnofen.aimusic.utils.KeyboardUtils
import com.evnofen.aimusic.utils.MediaFileHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.ViewTouchUtils
import logging.Logger
import events.ReCreateStartedEvent
import events.TabSwitchEvent
import org.greenrobot.eventbus.EventBus
import com.evnofen.aimusic.base.ScreenUtils
import java.util.LinkedHashMap

/**
 * The context must be an Activity because the file picker is opened from it and submission calls
 * finish on it.
 */
class AiFileConvertMusicCell constructor(
    val mContext: Activity,
    atr: AttributeSet? = null
) : FrameLayout(mContext, atr) {
    var TAG: String = AiFileConvertMusicCell::class.java.simpleName
    lateinit var binding: ConvertLocalFileBinding
    private var originalFileName: String? = null
    var adapter: LanbeRelAdapter? = null
    /**
     * Null until setSubmitInfo runs; while it is null or empty, submit clicks do nothing.
     */
    private var ossId: String? = null
    private var ossFileMd5: String? = null
    private var ossIdLocalFilePath: String? = null
    private var keyboardVisible = false
    private var hasFocus = false

    var viewModel: LanbeRelViewModel? = null


    init {
        binding = ConvertLocalFileBinding.inflate(LayoutInflater.from(context), this, true)
        // If no ViewModelStoreOwner is found, viewModel stays null and every viewModel?. call
        // below becomes a no-op.
        viewModel = findViewModelStoreOwner(mContext)?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }
        initView()
        initState()
    }

    /**
     * Removes only the last extension, so "my song.final.mp3" becomes "my song.final". The label
     * shows the full stem, and the input gets at most its first 20 characters; a name with no dot
     * is kept whole. A null name clears the label and leaves the input unchanged.
     */
    private fun setWorkNameFromFileName(fileName: String?) {
        binding.tvFileName.text = ""
        fileName?.let {
            var workName = it.substringBeforeLast(".")
            binding.tvFileName.text = workName
            if (workName.length > 20) {
                workName = workName.substring(0, 20)
            }
            binding.etWorkName.setText(workName)
        }
    }

    private fun initState() {
    }

    private fun initView() {
        ViewTouchUtils.setPressAlphaEffect(binding.btnStartSubmit)
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnSelectedFile) {
            StatPoster.postClick("ih_ai_trans", "ih.ai_trans.upload.clk", LinkedHashMap())
            startConversion()
        }

        ViewClickUtils.setDefaultThrottledClickListener(binding.btnReselect) {
            startConversion()
        }

        // This 20-character limit matches the truncation in setWorkNameFromFileName and
        // afterTextChanged.
        binding.etWorkName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        binding.etWorkName.hint = "请输入作品名称"

        // 点击开始转谱
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnStartSubmit) {
            if (ossId.isNullOrEmpty()) {
                return@setDefaultThrottledClickListener
            }
            StatPoster.postClick("ih_ai_trans", "ih.local_result.start.clk", LinkedHashMap())
            KeyboardUtils.hideKeyboard(mContext, binding.etWorkName)
            val workName = binding.etWorkName.text.toString().trim()
            // The file name sent is the label text, which has no extension, not originalFileName.
            val fileName = binding.tvFileName.text.toString()
            if (workName.isNotEmpty()) {
                Logger.log(TAG, "开始转谱")
                // The loading dialog is shown before submitGeneration and hidden after it returns.
                ScopeLauncher.launchMainFromView(this) {
                    viewModel?.showLoadingDialog("请求转谱中...")
                    val resultId: String? = viewModel?.submitGeneration(
                        workName,
                        fileName,
                        ossId!!,
                        ossFileMd5!!,
                        "afs_submit_page",
                        AIFingerstyleSourceTypeEnum.FILE.value
                    )
                    viewModel?.hideLoadingDialog("")
                    // The tab switch and restart events are posted only for a non-null result id,
                    // but the activity finishes in both cases.
                    resultId?.let {
                        EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.LanbeRel))
                        EventBus.getDefault().post(ReCreateStartedEvent(it))
                    }
                    mContext.finish()
                }
            } else {
                ToastHelper.showShort("请输入作品名称")
            }

        }

        binding.etWorkName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 更新清除按钮的可见性
                if (s?.isNotEmpty() == true) {
                    binding.btnClear.makeVisible()
                } else {
                    binding.btnClear.makeGone()
                }
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {
                // 长度限制逻辑
                if (s != null && s.length > 20) {
                    // Keeps the first 20 characters, so a 25-character paste is cut to 20. The
                    // replace runs this watcher again, but at length 20 it stops.
                    s.replace(0, s.length, s.subSequence(0, 20).toString())
                }
            }
        })

        ViewClickUtils.setDefaultThrottledClickListener(binding.btnClear) {
            binding.etWorkName.setText("")
        }
        // The tip is set only if config is already present when the view is built.
        viewModel?.config?.let {
            binding.tvFileTips.text = "请确保文件已获得使用授权，且时长>${it.audioMinDuration}s"
        }

        // 设置焦点改变监听器
        binding.etWorkName.setOnFocusChangeListener { _, hasFocus ->
            this.hasFocus = hasFocus
            updateBottomMargin()
        }

        // 设置键盘显示/隐藏监听器
        binding.container.viewTreeObserver.addOnGlobalLayoutListener {
            checkKeyboardVisible()
        }

    }

    private fun startConversion() {
        // New picks are refused once the view model reports that the concurrent task limit is
        // reached.
        if (viewModel?.canStartNewTask() == true) {
            ApmReporter.report(ApmEventNames.audioFileSelectEvent)
            MediaFileHelper.openFilePicker(
                mContext,
                0,
                AiConvertMusicActivity.getRequestCode()
            )
        } else {
            ToastHelper.showShort("转谱任务同时生成条数已达上限（${LanbeRelViewModel.maxItems}条），请稍后重试。")
        }
    }

    /**
     * Switches the panels on the main context, because callers may arrive from another thread once
     * the upload finishes.
     */
    fun setSubmitInfo(ossId: String, originalFileName: String?, ossFileMd5: String, ossIdLocalFilePath: String) {
        this.originalFileName = originalFileName
        this.ossId = ossId
        this.ossFileMd5 = ossFileMd5
        this.ossIdLocalFilePath = ossIdLocalFilePath
        ScopeLauncher.launchMainFromContext(context) {
            ScopeLauncher.withMainContext {
                binding.llFileSelect.makeGone()
                binding.llContent.makeVisible()
                setWorkNameFromFileName(originalFileName)
                StatPoster.postExposure("ih_ai_trans", "ih.local_result", LinkedHashMap())
            }
        }
    }

    /**
     * Lifts the bottom bar by the screen height hidden below the visible frame. For example, with
     * a screen of 2400 and rect.bottom of 1500, the margin is 900; without both keyboard and focus
     * it is 0.
     */
    private fun updateBottomMargin() {
        val params = binding.llBottom.layoutParams as ConstraintLayout.LayoutParams
        if (keyboardVisible && hasFocus) {
            val rect = Rect()
            binding.container.getWindowVisibleDisplayFrame(rect)
            val heightDiff = ScreenUtils.getScreenHeight() - rect.bottom
            params.bottomMargin = heightDiff
        } else {
            params.bottomMargin = 0
        }
        // Layout params are reassigned so the new margin triggers a layout.
        binding.llBottom.layoutParams = params
    }

    /**
     * 更新提交按钮的状态
     * 仅当作品名称输入框不为空时将按钮设为选中状态
     */
    private fun updateSubmitButton() {
        val workName = binding.etWorkName.text.toString().trim()
        val isEnabled = workName.isNotEmpty()
        // This sets the selected state, not the enabled state, so the button stays clickable and
        // an empty name still reaches the toast.
        binding.btnStartSubmit.isSelected = isEnabled
    }

    private fun checkKeyboardVisible() {
        val rect = Rect()
        binding.container.getWindowVisibleDisplayFrame(rect)
        val screenHeight = ScreenUtils.getScreenHeight()
        val keyboardHeight = screenHeight - rect.bottom

        // 如果键盘高度超过屏幕高度的15%，认为键盘是显示的
        val isKeyboardVisible = keyboardHeight > screenHeight * 0.15
        if (isKeyboardVisible != this.keyboardVisible) {
            this.keyboardVisible = isKeyboardVisible
            updateBottomMargin()
        }
    }
}
