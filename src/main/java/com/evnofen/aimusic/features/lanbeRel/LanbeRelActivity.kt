/*
 * Shows a screen with two pager tabs, one for discovery and one for the user's transcriptions,
 * plus a button that opens a file picker for audio upload. onCreate registers for EventBus, gets
 * the view model, initializes it, builds the views and then starts the loads. The picked file
 * comes back through onActivityResult; a successful upload routes to the submit screen with the
 * upload's fields. A ReCreateStartedEvent switches to the user tab and sets pendingRefresh, so the
 * next onResume reloads the user list instead of starting the refresh task, which onPause stops.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.MediaFileHelper
import com.evnofen.aimusic.utils.launchFromContext
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.ReCreateStartedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.binding.UploadFileBinding

@Route(path = "/evnofen/ai_finger_activity")
class LanbeRelActivity : BaseActivity() {

    private val tag = "LanbeRelActivity"
    val binding: UploadFileBinding by viewBindingActivity(UploadFileBinding::bind)
    /**
     * The file picker is opened with this code, and onActivityResult ignores results with any
     * other code.
     */
    val requestCode = 999
    /**
     * Stays null when findViewModelStoreOwner returns null. Every safe call then does nothing, and
     * the select button always shows the busy toast.
     */
    var viewModel: LanbeRelViewModel? = null
        private set
    private var tabAdapter: LanbeRelPagerAdapter? = null
    // 提交 AI 作品成功后置 true，下次 onResume 时重新拉取我的作品
    private var pendingRefresh = false

    override fun onCleanup() {
        super.onCleanup()
        // Balances the registerSafely call in onCreate.
        unregisterSafely(EventBus.getDefault(), this)
    }

    private fun initData() {
        // Three separate coroutines: the user list, the discover list and the guide check each run
        // on their own.
        launchFromContext {
            viewModel?.listUserItem(true)
        }
        launchFromContext {
            viewModel?.discoverItemList(true)
        }
        launchFromContext {
            val isShow = DatastoreHelper.getInstance().getBoolean(DataStoreEnum.AI_FINGER_GUIDE, false)
            // The guide opens automatically only while the stored flag is unset. The flag is saved
            // right after the call, whether or not the dialog actually appeared.
            if(isShow != true) {
                showVideoGuideDialog(true)
                DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.AI_FINGER_GUIDE, true, false)
            }
        }
    }

    fun initView(){
        ActivityHelper.applyStatusBar(this)

        // 两个 tab：发现 / 我的转谱
        val discoverCell = LanbeRelDiscoverCell(this)
        val myWorkCell = LanbeRelMyWorkCell(this)
        // Titles pair with cells by index, so tab 1 is the my-work cell that onSubmitAiWorkSuccess
        // selects.
        tabAdapter = LanbeRelPagerAdapter(
            listOf(discoverCell, myWorkCell),
            listOf("发现", "我的转谱")
        )
        binding.run {
            viewpager.adapter = tabAdapter
            tabLayout.setViewPager(viewpager)
            btnClose.setDefaultThrottledClickListener { finish() }
            ivGuideVideo.setDefaultThrottledClickListener {
                showVideoGuideDialog(false)
            }
            // Runs after setViewPager, because tabCount and the title views come from the pager
            // attached there.
            boldTabTitles()
            btnSelectedFile.setDefaultThrottledClickListener {
                if (viewModel?.canStartNewTask() == true) {
                    // Paired with endEvent in onActivityResult. For example, a cancelled pick ends
                    // the event as failed with code "0".
                    ApmReporter.startEvent(
                        ApmEventNames.audioFileSelectEvent
                    )
                    MediaFileHelper.openFilePicker(this@LanbeRelActivity, 0, requestCode)
                } else {
                    ToastHelper.showShort("正在转谱中，完成后即可创作新作品~")
                }
            }
        }

    }

    // 配置缺失或引导视频地址为空时不弹窗
    fun showVideoGuideDialog(autoOpen: Boolean) {
        val cfg = viewModel?.config ?: return
        val videoUrl = cfg.guideVideoUrl?.takeIf { it.isNotEmpty() } ?: return
        VideoGuideDialog(
            context = this,
            autoOpen = autoOpen,
            videoWHRatio = cfg.videoWHRatio,
            iconView = binding.ivGuideVideo,
            videoUrl = videoUrl,
            videoCoverUrl = cfg.guideVideoCoverUrl
        ).show()
    }

    // Tab 标题统一加粗
    fun boldTabTitles() {
        binding.tabLayout.run {
            for (i in 0 until tabCount) {
                getTitleView(i).paint.isFakeBoldText = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                ApmReporter.endEvent(
                    ApmEventNames.audioFileSelectEvent, true
                )
                viewModel?.mediaFileUpload(data){
                    // A null success counts as failure, and nothing is opened.
                    if(it.success == true){
                        ARouter.getInstance()
                            .build("/evnofen/aifssubmitactivity")
                            .withString("key_music_ossId", it.ossId)
                            .withString("key_music_fileName", it.originalFileName)
                            .withString("key_music_ossId_md5", it.ossFileMd5)
                            .withString("key_music_ossId_localpath", it.ossIdLocalFilePath)
                            .navigation()
                    }
                }
            }else{
                ApmReporter.endEvent(
                    ApmEventNames.audioFileSelectEvent, false, "",
                    mutableMapOf<String, String>().apply { put("code", "${resultCode}") }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_finger)
        registerSafely(EventBus.getDefault(), this)
        // The view model must exist before initView and initData, since both read it.
        viewModel = findViewModelStoreOwner()?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }
        viewModel?.initData(this)
        initView()
        initData()
    }

    override fun onPause() {
        super.onPause()
        viewModel?.stopRefreshTask()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag first means one submit causes exactly one reload.
        if (pendingRefresh) {
            pendingRefresh = false
            launchFromContext { viewModel?.listUserItem(true) }
        } else {
            viewModel?.startRefreshTask(isFromOnShow = true)
        }
    }

    // 提交成功：切到「我的转谱」tab，并在下次 onResume 时重新拉取
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitAiWorkSuccess(op: ReCreateStartedEvent) {
        binding.tabLayout?.currentTab = 1
        pendingRefresh = true
        // An empty itemId leaves the current selection unchanged.
        if (op.itemId.isNotEmpty()) {
            viewModel?.selectedItemId?.setValue(op.itemId)
        }
    }

}
