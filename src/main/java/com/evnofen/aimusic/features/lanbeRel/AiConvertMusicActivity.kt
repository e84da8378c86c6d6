/*
 * Hosts a pager of music-conversion input cells: a local-file tab always, preceded by a link-paste
 * tab only when the view model's config enables URL conversion. onCreate obtains
 * LanbeRelViewModel, loads its data, then builds the pager, so the tab set depends on that order.
 * Page changes hide the keyboard and post a stat naming the selected tab. When a picker returns
 * under REQUEST_CODE with RESULT_OK, the view model uploads the file, and a successful result
 * fills the file cell with the upload's ossId, name, md5 and local path.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.RuleTitleBinding
import com.evnofen.aimusic.features.components.CommonTipsDialog
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.utils.KeyboardUtils
import com.evnofen.aimusic.utils.launchMainFromContext
import app.tracking.EventNames
import app.tracking.PageNames
import app.tracking.StatPoster

@Route(path = "/evnofen/aiConvertMusic")
class AiConvertMusicActivity : BaseActivity() {

    private val binding by viewBinding(RuleTitleBinding::bind)
    private var viewModel: LanbeRelViewModel? = null
    private var pagerAdapter: ViewListPagerAdapter?=null
    private var urlConvertCell:AiUrlConvertMusicCell?=null
    private var fileConvertCell:AiFileConvertMusicCell?=null

    companion object {
        /**
         * Checked in onActivityResult; getRequestCode hands out this same value so a launched
         * picker's result is recognised here.
         */
        private val REQUEST_CODE=999

        private val KEY_CHECK_DEVICE_BOUND_LIMIT="key_check_isDeviceBoundLimit"

        fun getKey(): String {
            return KEY_CHECK_DEVICE_BOUND_LIMIT
        }

        fun getRequestCode(): Int {
            return REQUEST_CODE
        }
    }

    /**
     * Reads viewModel.config, so initData must already have run; a null viewModel or config leaves
     * only the file tab.
     */
    private fun initView() {
        ActivityHelper.applyStatusBarStyle(this)
        urlConvertCell= AiUrlConvertMusicCell(this)
        fileConvertCell= AiFileConvertMusicCell(this)

        val cells = ArrayList<View>()
        var titles = mutableListOf<String>()
        // The URL cell is added first, making it index 0 when enabled; reportTabSelected relies on
        // this ordering.
        if (viewModel?.config?.isEnableUrlConvert == true) {
            cells.add(urlConvertCell!!)
            titles.add("粘贴链接")
        }
        cells.add(fileConvertCell!!)
        titles.add("本地文件")

        // With URL conversion off, titles holds one entry, so the tab strip is hidden and only the
        // file cell shows.
        if(titles.size<2){
            binding.tabLayout.makeGone()
        }

        pagerAdapter= ViewListPagerAdapter(cells,titles)
        binding.contentPager.setAdapter(pagerAdapter)
        binding.contentPager.setSwipeable(false)
        binding.tabLayout.setViewPager(binding.contentPager)
        binding.btnClose.setDefaultThrottledClickListener{
            finish()
        }
        binding.ivRule.setDefaultThrottledClickListener {
            // Shows the rule dialog on the main thread over the top activity; ruleTips is passed
            // through even when config is null.
            launchMainFromContext(this) {
                CommonTipsDialog.showConfirmDialog(AppManager.getTopActivity(), "AI转谱",  viewModel?.config?.ruleTips, "我知道了", "", false)
            }
        }
        binding.contentPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Hides any keyboard left open by the previous page before posting the stat.
            override fun onPageSelected(position: Int) {
                KeyboardUtils.hideKeyboard(this@AiConvertMusicActivity, null)
                reportTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // ViewPager does not call onPageSelected for the initial page, so the first tab is
        // reported here.
        reportTabSelected(0)
    }

    /**
     * Position maps to "url" only when the URL tab exists: enabled gives 0 → "url", 1 → "file";
     * disabled gives the single page 0 → "file".
     */
    private fun reportTabSelected(position: Int) {
        StatPoster.postStat2001(PageNames.ih_ai_trans, EventNames.aiTrans,
            mutableMapOf("tab" to if (position == 0 && viewModel?.config?.isEnableUrlConvert == true) "url" else "file"))
    }

    fun getFileConvertCell(): AiFileConvertMusicCell? {
        return fileConvertCell
    }

    fun getViewModel(): LanbeRelViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_convert_music)
        // If no ViewModelStoreOwner is found, viewModel stays null and every later viewModel?.
        // call is skipped.
        viewModel = findViewModelStoreOwner(this)?.let { ViewModelProvider(it)[LanbeRelViewModel::class.java] }
        // This must run before initView, which reads config to decide the tabs.
        viewModel?.initData(this)
        initView()

        // 埋点检查
        launchMainFromContext(this){
            // Only reports to APM when the device has hit its binding limit; nothing is shown to
            // the user.
            if  (DeviceBindLimitHelper.isDeviceBoundLimit()) {
                ApmReporter.reportExceptionSimple(ApmEventNames.deviceBindAiConvertMusicError, "")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to super.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK){
                ApmReporter.endEvent(ApmEventNames.audioFileSelectEvent,true)
                // Only a successful upload updates the file cell; a failed result leaves the cell
                // unchanged.
                viewModel?.mediaFileUpload(data) {
                    if(it.success){
                        getFileConvertCell()?.setSubmitInfo(it.ossId,  it.originalFileName,
                            it.ossFileMd5,it.ossIdLocalFilePath)
                    }
                }
            }else{
                // Any non-OK result ends the event as failed with the raw code, e.g.
                // RESULT_CANCELED gives code "0".
                ApmReporter.endEvent(ApmEventNames.audioFileSelectEvent,
                    false,"",mutableMapOf("code" to "$resultCode"));
            }
        }
    }
}
