/*
 * Drives a test screen for AI creation: two wheel pickers set the BPM (40 to 240) and the
 * tonality, and seven key buttons send chord input to a device over BLE. Each wheel selection is
 * written to an AiCreationSettings LiveData and also queued as a BLE request. Observers on those
 * LiveData values move the wheels back to match. The selectedPosition value marks a recommended
 * key, which is shown by a breathing alpha animation on that button, and its chord value is sent
 * when that key is pressed. An exit event sets the exiting flag so that cleanup skips sending the
 * final status sync.
 */
package com.evnofen.aimusic.test.proto

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.contrarywind.adapter.ArrayWheelAdapter
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.common.multistate.ActivityBindingUtil
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import app.ui.binding.ActivityAiCreationTestBinding
import com.evnofen.aimusic.debug.AiCreationManager
import com.evnofen.aimusic.debug.DebugPlaceholder
import com.evnofen.aimusic.features.chord.ChordTheory
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.OnChordInputReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationBpmReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationYiDiaoReq
import com.evnofen.aimusic.test.AiCreationSettings
import com.evnofen.aimusic.test.RecommendChordInfo
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/evnofen/ai_creation_test")
class AiCreationTestActivity : BaseActivity() {

    private val TAG = AiCreationTestActivity::class.java.simpleName
    /**
     * Resolved from the content root view, so it can only be used after setContentView has run in
     * onCreate.
     */
    private val binding: ActivityAiCreationTestBinding by ViewBindingProperty { activity: ComponentActivity ->
        ActivityAiCreationTestBinding.bind(ActivityBindingUtil.findRootView(activity))
    }
    /**
     * Only one breathing animator is kept, so at most one button pulses at a time. Null means none
     * is running, and startAlphaBreathing checks for that.
     */
    private var alphaAnimator: ObjectAnimator? = null

    // BPM 40-240
    private val bpmList = ArrayList<String>()


    // 调性
    private var yiDiaoList: List<String> = ArrayList()

    // 退出模式标志
    private var exiting: Boolean = false


    /**
     * Builds the BPM wheel on top of bpmList, where index = bpm - 40.
     */
    private fun initBpmWheel() {
        initBpmValues()

        binding.wheelView.apply {
            adapter = ArrayWheelAdapter(bpmList)
            setCyclic(false)
            setLineSpacingMultiplier(2.0f)
            setDividerColor(Color.TRANSPARENT)
            setItemsVisibleCount(3)
            setTextSize(20f)
            setTextColorCenter(Color.parseColor("#ffffff"))
            setTextColorOut(Color.parseColor("#6d6d6d"))
            setOnItemSelectedListener { index ->
                val selected = bpmList[index]
                "当前选中项: $selected"
                // The index maps to a value, for example index 80 gives "120". It is stored in
                // maxCount, whose observer subtracts 40 to get the wheel index back, and it is
                // then sent to the device as bpm.
                AiCreationSettings.maxCount.value = selected.toInt()
                BleSendDataHelper.instance
                    .enqueue(UpdateAiCreationBpmReq().apply { bpm = selected.toInt() })
            }
        }
    }


    private fun initObservers() {
        // This is the inverse of the wheel mapping, so it expects count to be within 40..240.
        // Other values would point outside the 201 entries.
        AiCreationSettings.maxCount.observeInContext(this, Observer { count ->
            binding.wheelView.currentItem = count - 40
        })
        // pageSize holds the tonality wheel index directly, not a note name.
        AiCreationSettings.pageSize.observeInContext(this, Observer { page ->
            binding.tonalityWheelView.currentItem = page
        })

        // 当前选中按键呼吸提示
        AiCreationSettings.selectedPosition.observeInContext(this, Observer { selected ->
            resetButtonAlpha()
            // Indexes 1..7 map to btnKey1..btnKey7. Any other index, such as the -1 set by
            // sendChordInput, leaves every button at full alpha with no animation.
            if (selected.index == 1) {
                startAlphaBreathing(binding.btnKey1)
            } else if (selected.index == 2) {
                startAlphaBreathing(binding.btnKey2)
            } else if (selected.index == 3) {
                startAlphaBreathing(binding.btnKey3)
            } else if (selected.index == 4) {
                startAlphaBreathing(binding.btnKey4)
            } else if (selected.index == 5) {
                startAlphaBreathing(binding.btnKey5)
            } else if (selected.index == 6) {
                startAlphaBreathing(binding.btnKey6)
            } else if (selected.index == 7) {
                startAlphaBreathing(binding.btnKey7)
            }
        })
    }

    /**
     * Cancelling leaves alpha wherever the animation stopped, so every button is set back to 1.
     * Clearing the field lets the next startAlphaBreathing create a new animator.
     */
    private fun resetButtonAlpha() {
        // 停止当前动画
        alphaAnimator?.cancel()

        // 恢复所有按钮的透明度
        binding.btnKey1.alpha = 1f
        binding.btnKey2.alpha = 1f
        binding.btnKey3.alpha = 1f
        binding.btnKey4.alpha = 1f
        binding.btnKey5.alpha = 1f
        binding.btnKey6.alpha = 1f
        binding.btnKey7.alpha = 1f
        alphaAnimator = null
    }

    /**
     * Does nothing while an animator exists, so callers reset first. Otherwise it pulses alpha
     * between 0.5 and 1 every 500 ms, reversing forever until cancelled.
     */
    fun startAlphaBreathing(view: View) {
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f).apply {
                duration = 500
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    /**
     * Appends to bpmList, so it must run once per instance, because a second call would duplicate
     * all 201 entries.
     */
    private fun initBpmValues(): List<String> {
        // 从40到240
        for (bpm in 40..240) {
            bpmList.add(bpm.toString())
        }
        return bpmList
    }

    private fun initYiDiaoWheel() {
        // 音调乐谱-升降号
        yiDiaoList = ChordTheory.chromaticScale
        binding.tonalityWheelView.apply {
            adapter = ArrayWheelAdapter(yiDiaoList)
            setCyclic(false)
            setLineSpacingMultiplier(2.0f)
            setDividerColor(Color.TRANSPARENT)
            setItemsVisibleCount(3)
            setTextSize(20f)
            setTextColorCenter(Color.parseColor("#ffffff"))
            setTextColorOut(Color.parseColor("#6d6d6d"))
            setOnItemSelectedListener { index ->
                "调性: ${yiDiaoList[index]}"
                // The position in chromaticScale is both stored and sent as yidiao.
                AiCreationSettings.pageSize.value = index

                BleSendDataHelper.instance
                    .enqueue(UpdateAiCreationYiDiaoReq().apply { yidiao = index })

            }
        }
    }

    /**
     * Each key sends its position and then dims to 0.5, fading back over 500 ms. sendChordInput
     * runs first and cancels any breathing animation before this fade starts.
     */
    private fun initButtons() {
        // 按钮点击事件
        binding.btnKey1.setDefaultThrottledClickListener {
            sendChordInput(1)
            binding.btnKey1.alpha = 0.5f
            binding.btnKey1.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey2.setDefaultThrottledClickListener {
            sendChordInput(2)
            binding.btnKey2.alpha = 0.5f
            binding.btnKey2.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey3.setDefaultThrottledClickListener {
            sendChordInput(3)
            binding.btnKey3.alpha = 0.5f
            binding.btnKey3.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey4.setDefaultThrottledClickListener {
            sendChordInput(4)
            binding.btnKey4.alpha = 0.5f
            binding.btnKey4.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey5.setDefaultThrottledClickListener {
            sendChordInput(5)
            binding.btnKey5.alpha = 0.5f
            binding.btnKey5.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey6.setDefaultThrottledClickListener {
            sendChordInput(6)
            binding.btnKey6.alpha = 0.5f
            binding.btnKey6.animate().alpha(1f).setDuration(500).start()
        }

        binding.btnKey7.setDefaultThrottledClickListener {
            sendChordInput(7)
            binding.btnKey7.alpha = 0.5f
            binding.btnKey7.animate().alpha(1f).setDuration(500).start()
        }

        // 初始化滚动轮控件
        initBpmWheel()
        initYiDiaoWheel()
    }


    @SuppressLint("MissingPermission", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置布局文件
        setContentView(R.layout.activity_ai_creation_test)
        // 初始化视图与数据观察
        initButtons()
        // Runs after initButtons has given both wheels their adapters, so observers can set
        // currentItem.
        initObservers()
        // 注册
        EventBus.getDefault().registerSafely(this)
        // Enabled while this screen is open and disabled again in onCleanup.
        AiCreationManager.setEnabled(true)
    }

    /**
     * Sends the chord for a key and then clears the current recommendation.
     */
    private fun sendChordInput(position: Int) {
        val payload = OnChordInputReq().apply {
            this.position = position
            // The preset key for the position is the default. It is replaced only when the
            // recommended index equals this position. Example: with a recommendation of (3, v),
            // pressing key 3 sends v, while pressing key 5 sends the preset for 5.
            value = AiCreationSettings.getPresetKey(position)
            AiCreationSettings.selectedPosition.value?.let { selected ->
                if (selected.index == position) {
                    value = selected.chordValue
                }
            }
        }
        // An index of -1 matches no button, so a later press of the same key falls back to its
        // preset.
        AiCreationSettings.selectedPosition.value = RecommendChordInfo(-1, 0)
        BleSendDataHelper.instance.enqueue(payload)
        resetButtonAlpha()
    }

    // 退出模式
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun on(exitMode: DebugPlaceholder) {
        // Set before finish so that onCleanup skips the status sync.
        exiting = true
        finish()
    }

    override fun onCleanup() {
        super.onCleanup()

        // 注销
        EventBus.getDefault().unregisterSafely(this)
        AiCreationManager.setEnabled(false)
        alphaAnimator?.cancel()
        alphaAnimator = null
        // A status of 0 is queued only when the screen closes without the exit event.
        if (!exiting) {
            BleSendDataHelper.instance
                .enqueue(AiCreationStatusSyncReq().apply { status = 0 })
        }
    }


}
