/*
 * A FrameLayout with a button that submits a voice-to-music generation and hands the result to the
 * LanbeRel tab. Its binding inflates into the view itself, and during construction the cell
 * fetches VoiceToMusicViewModel and LanbeRelViewModel from the context's ViewModelStoreOwner. A
 * tap on the generate button posts a stat, then checks LanbeRel capacity and the submitIng flag,
 * and shows a non-cancelable loading dialog while it suspends on submitGeneration. On a non-empty
 * id it posts the tab switch and ReCreateStartedEvent over EventBus, then resets the view model
 * and cleans its file. The loading dialog is shared state: it is created on first use, reused, and
 * cleared after dismissal.
 */
package com.evnofen.aimusic.main.voice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.tracking.StatPoster
import app.ui.binding.VoiceToMusicBottomCellBinding
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.lanbeRel.LanbeRelViewModel
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.withMainContext
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.dismissSafely
import events.ReCreateStartedEvent
import events.TabSwitchEvent
import org.greenrobot.eventbus.EventBus

class VoiceToMusicBottomCell constructor(
    val mContext: Context,
    atr: AttributeSet?
) : FrameLayout(mContext, atr) {

    var TAG = VoiceToMusicBottomCell::class.java.simpleName

    private var loadingDialog: LoadingDailog? = null
    var viewModel: VoiceToMusicViewModel? = null

    /**
     * Set to true only while submitGeneration is being awaited, so a second tap in that window
     * returns without submitting again.
     */
    var submitIng = false

    val btnReset: View
        get() = viewBinding.btnReset
    var lanbeRelViewModel: LanbeRelViewModel? = null

    /**
     * Inflation attaches the layout to this view (attachToRoot is true), and it first runs from
     * afterInit during init.
     */
    private val viewBinding: VoiceToMusicBottomCellBinding by lazy {
        VoiceToMusicBottomCellBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        afterInit()
    }


    fun afterInit() {

        // If the context yields no ViewModelStoreOwner, both view models stay null, so canAddMore
        // falls back to false and every tap only shows the limit toast.
        viewModel = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(VoiceToMusicViewModel::class.java) }
        lanbeRelViewModel = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }


        ViewTouchUtils.setPressAlphaEffect(viewBinding.btnReset)
        ViewTouchUtils.setPressAlphaEffect(viewBinding.btnGenSong)

        viewBinding.btnGenSong.setDefaultThrottledClickListener {
            StatPoster.postStat2101("ih_hum", "ih.hum_to_score.start.clk", mutableMapOf())

            launchMainFromView {
                    // 检查是否可以添加更多项
                val canAddMore = lanbeRelViewModel?.canStartNewTask() ?: false
                // The capacity check comes before the submitIng check, so a tap at the limit still
                // shows the toast even while a submit is running.
                if (!canAddMore) {
                    ToastHelper.showShort("转谱任务同时生成条数已达上限（${LanbeRelViewModel.maxItems}条），请稍后重试。")
                    return@launchMainFromView
                }

                if (submitIng) {
                    return@launchMainFromView
                }
                showLoadingDialog("请求转谱中...")
                submitIng = true
                val midId: String? = viewModel?.submitGeneration("HummingPage",AIFingerstyleSourceTypeEnum.VOICE.value)
                submitIng = false
                hideLoadingDialog()
                if (midId.isNullOrEmpty()) {

                } else {
                    // Switch to the LanbeRel tab first, then post the new id, then clear this
                    // page's state.
                    EventBus.getDefault().post(TabSwitchEvent(TabPageFactory.Type.LanbeRel))
                    EventBus.getDefault().post(ReCreateStartedEvent(midId,true))
                    viewModel?.reset()
                    viewModel?.cleanFile()
                }

            }
        }

    }

    fun hideLoadingDialog() {
        mContext.launchMainFromContext {
            withMainContext {
                // Only a showing dialog is dismissed and dropped; a dialog that was created but is
                // not showing is kept for reuse.
                loadingDialog?.takeIf { it.isShowing }?.let {
                    it.dismissSafely()
                    loadingDialog = null
                }
            }
        }
    }

    public fun showLoadingDialog(tips: String) {
        mContext.launchMainFromContext {
            withMainContext {
                // The tips text only applies when a new dialog is built; an existing dialog is
                // reused unchanged.
                loadingDialog ?: run {
                    loadingDialog = LoadingDailog(mContext, tips).apply {
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                    }
                }
                loadingDialog?.apply {
                    show()
                }
            }
        }
    }
}
