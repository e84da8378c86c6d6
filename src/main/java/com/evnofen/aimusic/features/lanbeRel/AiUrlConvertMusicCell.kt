/*
 * A FrameLayout cell that takes a pasted link, asks the shared LanbeRelViewModel to parse it, and
 * lets the user name the work and submit a conversion task once the result is ready. btnStartCheck
 * works in two modes, chosen by whether spiderResult holds code 200: detect audio, or start the
 * conversion. Detection sets checkIng, shows a loading dialog if no result arrives within 500 ms,
 * and polls spiderResult until it is set or a timeout ends. onCheckResult then clears checkIng,
 * hides the dialog and closes the APM event. The spiderResult observer and updateButtonState
 * switch between the input panel and the result card, while a layout listener moves the bottom bar
 * above the keyboard.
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
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmTracker
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.LoadingDailog
import logging.Logger
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.kex.isVisible
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.main.voice.AIFingerstyleSourceTypeEnum
import com.evnofen.aimusic.utils.KeyboardUtils
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.launchIoFromView
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.withMainContext
import app.ui.binding.UrlConvertCellBinding
import events.ReCreateStartedEvent
import events.TabSwitchEvent
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import com.evnofen.aimusic.base.ScreenUtils

class AiUrlConvertMusicCell(val mContext: Activity, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {
    private val TAG = AiUrlConvertMusicCell::class.java.simpleName
    /**
     * Inflated with attachToParent true, so the layout becomes this cell's child. Property
     * initializers run before init, so binding and viewModel already exist when initView and
     * initData run.
     */
    var binding: UrlConvertCellBinding =
        UrlConvertCellBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null when no store owner is found for mContext. In that case every viewModel?. call below is
     * skipped, and the cell never detects or submits anything.
     */
    var viewModel: LanbeRelViewModel? = findViewModelStoreOwner(mContext)?.let {
        ViewModelProvider(it).get(LanbeRelViewModel::class.java)
    }

    /**
     * Created lazily by showLoadingDialog and set back to null only after a showing dialog is
     * dismissed.
     */
    private var loadingDialog: LoadingDailog? = null

    var adapter: LanbeRelAdapter? = null
    /**
     * True from the start of detection until onCheckResult. showLoadingDialog checks it inside its
     * coroutine, so a result that arrives before the delayed dialog stops the dialog from
     * appearing.
     */
    var checkIng = false
    /**
     * The last keyboard state the layout listener saw. adjustLayoutForKeyboard runs only when this
     * state changes, not on every layout pass.
     */
    private var keyboardShown = false

    init {
        initView()
        initData()
    }

    /**
     * The dismissal is queued on the main thread, while the toast is shown straight away. An empty
     * tips string, as on success, shows no toast.
     */
    fun hideLoadingDialog(tips: String) {
        Logger.d(TAG, "hideLoadingDialog ${tips}")
        launchMainFromContext(mContext) {
            withMainContext {
                loadingDialog?.run {
                    if (this.isShowing) {
                        dismissSafely(this)
                        loadingDialog = null
                    }
                }
            }
        }
        if (tips.isNotEmpty()) {
            ToastHelper.showShort(tips)
        }
    }

    private fun showLoadingDialog(tips: String) {
        launchMainFromContext(mContext) {
            withMainContext {
                if (checkIng) {
                    // An existing dialog is reused, so tips only applies when a new dialog is
                    // built. It cannot be cancelled, so it stays until hideLoadingDialog dismisses
                    // it.
                    loadingDialog = loadingDialog ?: LoadingDailog(mContext, tips).apply {
                        this.setCancelable(false)
                        this.setCanceledOnTouchOutside(false)
                    }
                    loadingDialog?.show()
                }
            }
        }
    }

    fun initData() {
        viewModel?.run {
            spiderResult.observeInContext(context, { data ->
                data?.run {
                    // The "url" key carries pageTitle, not the typed link. msg and code are added
                    // only when err is non-empty, and a null code is reported as "0".
                    val trackMap = mutableMapOf<String, String>().also {
                        it["url"] = viewModel?.pageTitle ?: ""
                        if (!err.isNullOrEmpty()) {
                            it["msg"] = err
                            it["code"] = code?.toString() ?: "0"
                        }
                    }
                    StatPoster.postStat2001("ih_ai_trans", "ih.copy_result", trackMap)
                    if (code == 200) {
                        // The name field is always set to the title, but tvFileName keeps its old
                        // text when the title is empty.
                        data.title!!.run {
                            if (isNotEmpty()) {
                                binding.tvFileName.text = this
                            }
                            binding.etWorkName.setText(this)
                            binding.llName.makeVisible()
                        }
                        onCheckResult(true, "")
                    } else {
                        // With a null err the code is used as the message. For example, code 500
                        // gives the toast "500".
                        onCheckResult(false, err ?: code.toString())
                    }
                }
                // This also runs when data is null, for example after the URL field is cleared,
                // which returns the UI to detect mode.
                updateButtonState()
            })
        }
    }

    fun initView() {
        ViewTouchUtils.setPressAlphaEffect(binding.btnStartCheck)
        binding.etH5Url.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.btnClear.makeGone()
                    binding.llName.makeGone()
                    // Clearing spiderResult fires the observer, so the result card hides even if a
                    // parse had succeeded.
                    viewModel?.spiderResult?.value = null
                } else {
                    binding.btnClear.makeVisible()
                }
                updateButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etWorkName.filters = arrayOf(InputFilter.LengthFilter(20)) // 最多多少个字
        binding.etWorkName.hint = "请输入作品名称"
        binding.etWorkName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.btnNameClear.makeGone()
                } else {
                    binding.btnNameClear.makeVisible()
                }
                updateButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Posts the stat each time the field gains focus, not only the first time.
        binding.etH5Url.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                StatPoster.postStat2101("ih_ai_trans", "ih.ai_trans.copy.clk", LinkedHashMap())
            }
        }
        binding.btnClear.setDefaultThrottledClickListener {
            binding.etH5Url.setText("") // 直接置空
        }
        binding.btnNameClear.setDefaultThrottledClickListener {
            binding.etWorkName.setText("")
        }
        // Clearing the URL also nulls spiderResult through the watcher above, which sends the
        // button back to detect mode.
        binding.btnReselect.setDefaultThrottledClickListener {
            binding.etH5Url.setText("")
            binding.etWorkName.setText("")
            binding.llInputUrl.makeVisible()
            binding.cardView.makeGone()
        }
        binding.btnStartCheck.setDefaultThrottledClickListener {
            KeyboardUtils.hideKeyboard(mContext, binding.etWorkName)
            // Start-conversion mode: it applies only while the last parse result has code 200.
            if (viewModel?.spiderResult?.value?.code == 200) {
                val trackMap = mutableMapOf<String, String>().also {
                    it["url"] = viewModel?.pageTitle ?: ""
                }
                StatPoster.postStat2101("ih_ai_trans", "ih.copy_result.start.clk", trackMap)
                // The name is trimmed, so a name made only of spaces is rejected.
                val name = binding.etWorkName.text.trim()
                if (name.isEmpty()) {
                    ToastHelper.showShort("请输入作品名称")
                    return@setDefaultThrottledClickListener
                }
                Logger.info(TAG, "开始转谱")
                this@AiUrlConvertMusicCell.launchMainFromView {
                    val result = viewModel!!.spiderResult.value!!
                    // The capacity check runs again here because tasks may have started since
                    // detection.
                    if (viewModel?.canStartNewTask() != true) {
                        ToastHelper.showShort("转谱任务同时生成条数已达上限（${LanbeRelViewModel.maxItems}条），请稍后重试。")
                        return@launchMainFromView
                    }
                    val event = viewModel?.submitGeneration(
                        name.toString(),
                        viewModel!!.pageTitle,
                        result.ossId,
                        result.md5!!,
                        "afs_submit_page",
                        AIFingerstyleSourceTypeEnum.URL.value,
                        result.resultToken,
                        viewModel?.pageTitle
                    )
                    // Only a non-null event switches to the LanbeRel tab, announces the task and
                    // closes this activity. Otherwise the user stays on this screen.
                    event?.let {
                        EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.LanbeRel))
                        EventBus.getDefault().post(ReCreateStartedEvent(it))
                        mContext.finish()
                    }
                }
                // Returning here keeps the detection branch below from also running.
                return@setDefaultThrottledClickListener
            }

            // With an empty URL field the click does nothing beyond hiding the keyboard.
            if (binding.etH5Url.text.isNotEmpty()) {
                val h5Url = binding.etH5Url.text.toString()
                var checkUrl = if (h5Url.startsWith("http://") || h5Url.startsWith("https://")) {
                    h5Url
                } else {
                    ""
                }

                if (checkUrl.isEmpty()) {
                    val pattern = "https?://[a-zA-Z0-9-_.:/?#@\\!\\\$&'()*+,;%=-]+"
                    val matcher = Regex(pattern)
                    val urls = matcher.findAll(h5Url).map { it.value }
                        .toList()
                    if (urls.isNotEmpty()) {
                        // Only the first match is used when the text holds several links.
                        checkUrl = urls[0]
                    }
                }

                // When no link is found, the user gets a toast and the raw text is reported as a
                // format error.
                if (checkUrl.isNotEmpty()) {
                    val trackMap = mutableMapOf<String, String>().also {
                        it["url"] = checkUrl
                    }
                    StatPoster.postStat2101("ih_ai_trans", "ih.ai_trans.detect.clk", trackMap)
                    launchMainFromContext(mContext) {
                        if (viewModel?.canStartNewTask() != true) {
                            ToastHelper.showShort("转谱任务同时生成条数已达上限（${LanbeRelViewModel.maxItems}条），请稍后重试。")
                            return@launchMainFromContext
                        }
                        ApmTracker.startEventWithParams(ApmEventNames.aiUrlConvertEvent, trackMap)
                        // The old result is cleared before checkIng is set, so the polling loop
                        // waits for a fresh value. postValue applies the null asynchronously on
                        // the main thread.
                        viewModel?.spiderResult?.postValue(null)
                        checkIng = true
                        // The dialog is shown only if detection is still running and no result
                        // exists after 500 ms, so fast results never flash a dialog.
                        launchIoFromView(this@AiUrlConvertMusicCell) {
                            delay(500)
                            if (checkIng) {
                                val hasResult = viewModel?.spiderResult?.value != null
                                if (!hasResult) {
                                    showLoadingDialog("音频检测中...")
                                }
                            }
                        }

                        //开始解析
                        val result = viewModel?.reqUrlParser(checkUrl)
                        //超时时间
                        val maxTimeOut: Long =
                            viewModel?.config?.urlConvertTimeOut ?: (10 * 60 * 1000L)
                        if (result == true) {
                            //读取结果
                            var time = 0L
                            // A result that arrives is handled by the spiderResult observer, which
                            // calls onCheckResult. This loop only detects the timeout.
                            while (time < maxTimeOut) {
                                if (viewModel?.spiderResult?.value != null) {
                                    break
                                }
                                delay(500)
                                time += 500
                            }
                            // On timeout the parse is reset and detection reports failure, which
                            // hides the dialog and ends the APM event.
                            if (viewModel?.spiderResult?.value == null) {
                                viewModel?.resetParseUrl()
                                onCheckResult(false, "音频获取失败，请更换链接或稍后重试")
                            }
                        } else {
                            // This covers both a false parser result and a null one, which happens
                            // when there is no viewModel.
                            onCheckResult(false, "音频获取失败，请更换链接或稍后重试")
                        }
                    }
                } else {
                    ToastHelper.showShort("无法使用此链接，请检查并确保您的链接是以“http://”或“https://”开头并重试")
                    ApmTracker.reportException(
                        ApmEventNames.aiUrlCheckError,
                        "格式校验不通过",
                        mutableMapOf<String, String>().also {
                            it["url"] = h5Url
                        })
                }
            }


        }
        // Sets the initial mode and selection state before any input.
        updateButtonState()

        binding.containerLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            binding.containerLayout.getWindowVisibleDisplayFrame(rect)
            val screenHeight = ScreenUtils.getScreenHeight()
            // Example: with a screen height of 2000 and a visible bottom of 1400, the gap is 600,
            // which is more than 300 (15%), so the keyboard counts as shown. A gap of 50 counts as
            // hidden.
            val keyboardHeight = screenHeight - rect.bottom
            val isEnoughHeight = keyboardHeight > screenHeight * 0.15
            if (isEnoughHeight != keyboardShown) {
                keyboardShown = isEnoughHeight
                adjustLayoutForKeyboard()
            }
        }

    }

    /**
     * Ends the APM event that detection started. On success msg is empty, so no toast appears.
     */
    private fun onCheckResult(success: Boolean, msg: String) {
        checkIng = false
        hideLoadingDialog(msg)
        // 上报结果
        ApmTracker.endEvent(ApmEventNames.aiUrlConvertEvent, success, msg)
    }

    /**
     * Measures the keyboard height again rather than reusing the listener's value, then moves
     * llBottom up by that amount.
     */
    fun adjustLayoutForKeyboard() {
        val params = binding.llBottom.layoutParams as ConstraintLayout.LayoutParams
        if (keyboardShown) {
            val rect = Rect()
            binding.containerLayout.getWindowVisibleDisplayFrame(rect)
            val screenHeight = ScreenUtils.getScreenHeight().toInt()
            val keyboardHeight = screenHeight - rect.bottom
            // 增加底部容器的底部边距，使其上移
            params.bottomMargin = keyboardHeight
            // The watermark is touched only when it is not visible. Gone while the keyboard is up
            // and invisible afterwards, it keeps or frees its layout space, and a visible
            // watermark is left as it is.
            if (!binding.tvWaterMark.isVisible()) {
                binding.tvWaterMark.makeGone()
            }
        } else {
            if (!binding.tvWaterMark.isVisible()) {
                binding.tvWaterMark.makeInvisible()
            }
            // 恢复底部容器的底部边距
            params.bottomMargin = 0
        }
        // Assigning the params again is what applies the changed margin.
        binding.llBottom.layoutParams = params
    }

    /**
     * Sets the button text and switches between the input panel and the result card based on
     * spiderResult. isSelected only shows whether the required fields are filled, and clicks are
     * not blocked by it because the click handler does its own checks.
     */
    private fun updateButtonState() {
        if (viewModel?.spiderResult?.value?.code == 200) {
            binding.btnStartCheck.text = "开始转谱"
            val h5Url = binding.etH5Url.text.toString().trim()
            val workName = binding.etWorkName.text.toString().trim()
            val canStartConvert = workName.isNotEmpty() && h5Url.isNotEmpty()
            binding.tvWaterMark.makeVisible()
            binding.llInputUrl.makeGone()
            binding.cardView.makeVisible()
            binding.btnStartCheck.isSelected = canStartConvert
        } else {
            binding.btnStartCheck.text = "检测音频"
            val canStartConvert = binding.etH5Url.text.toString().trim().isNotEmpty()
            binding.tvWaterMark.makeInvisible()
            binding.llInputUrl.makeVisible()
            binding.cardView.makeGone()
            binding.btnStartCheck.isSelected = canStartConvert
        }
    }

}
