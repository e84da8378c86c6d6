/*
 * Shows a bottom-sheet menu for one transcription work in the user's list, with rename, info,
 * delete and regenerate actions. onCreate looks up the shared LanbeRelViewModel through the
 * context's ViewModelStoreOwner, inflates the layout and wires each button. Rename and delete
 * write their changes back through that view model and the adapter passed in. Delete and
 * regenerate run as main-thread coroutines that wait for a confirmation dialog before any network
 * call, and regenerate builds its request in submit(). When the work's status is INVISIBLE, only
 * the rename button stays visible.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.features.components.CommonCheckBoxConfirmDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.main.creation.PlaybackTracker
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.solo.ai.AiReCreateScene
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.launchMainFromContext
import lanberel.api.LanbeRelApi
import app.ui.binding.FingerMoreDialogBinding
import app.ui.sheet.SlideBottomDialog
import search.AiMaterialSearchResult
import events.ReCreateStartedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Both info and searchAiMaterialVO may be null, and every use reaches them through safe calls, so
 * a null work shows the fallback title and sends null fields.
 */
class LanbeRelMoreDialog(
    mContext: Context,
    info: AiMaterialVO?,
    searchAiMaterialVO: AiMaterialSearchResult?,
    internal val adapter: LanbeRelMyWorkAdapter,
) : SlideBottomDialog(mContext) {
    private lateinit var binding: FingerMoreDialogBinding
    internal val context: Context = mContext
    internal val material: AiMaterialVO? = info
    /**
     * Stays empty until onCreate runs, and also when material or its itemId is null; the delete
     * path and the instrument-mode check read it.
     */
    internal var itemId: String = ""
        private set
    /**
     * Null when the context yields no ViewModelStoreOwner, and then regenerate is always refused,
     * because null != true fails the concurrency check.
     */
    internal var viewModel: LanbeRelViewModel? = null
        private set

    internal val searchInfo: AiMaterialSearchResult? = searchAiMaterialVO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = context.findViewModelStoreOwner()?.let { owner ->
            ViewModelProvider(owner).get(LanbeRelViewModel::class.java)
        }
        binding = FingerMoreDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        itemId = material?.itemId ?: ""
        val songInfo = material?.titleEn ?: "歌曲名称"
        binding.songInfoTv.setText(songInfo)

        // The sheet closes before the rename dialog opens. The callback mutates both the material
        // and the search result in place so either list shows the new title, then redraws the
        // whole adapter.
        binding.btnReName.setDefaultThrottledClickListener {
            dismissSafely()
            LanbeRelReNameDialog(
                context,
                material,
                searchInfo,
                callback = { itemId, name ->
                    viewModel?.updateItemTitle(itemId, name)
                    material?.titleEn = name
                    searchInfo?.titleEn = name
                    adapter.notifyDataSetChanged()
                }
            ).show()
        }
        binding.btnMusicInfo.setDefaultThrottledClickListener {
            // The page opens on the current top activity rather than this dialog's context, and
            // originJson is an empty string when material is null.
            FlutterBootsHelper.openPageWhenEngineReady(
                AppManager.getTopActivity(),
                FlutterPage.aiMusicInfoAlertPage,
                mutableMapOf(
                    "originJson" to (material?.let { Gson().toJson(it, AiMaterialVO::class.java) } ?: ""),
                    "source" to "list"
                )
            )
            dismissSafely()
        }
        binding.deletedBtn.setDefaultThrottledClickListener {
            context.launchMainFromContext {
                // The checkbox starts ticked only when this item id is in the resource view
                // model's id set; a null set counts as absent.
                val isInstrumentWorkMode =
                    AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(itemId) ?: false

                val (sure, selected) = CommonCheckBoxConfirmDialog.showConfirmDialog(
                    context, "是否确认删除？", "此操作不可撤销，是否继续？",
                    "删除", "取消", "同时在琴上删除该作品",
                    isInstrumentWorkMode,
                    CommonCheckBoxConfirmDialog.fingerDeleteTag,
                    material?.itemId
                )

                if (!sure) return@launchMainFromContext

                val response = AiCreationService.deleteItem(itemId)
                // A null response or any result other than true stops here, so the sheet stays
                // open and local state and playback are untouched when the server delete fails.
                if (response == null || response.result != true) return@launchMainFromContext

                // Playback is stopped only when the deleted item is the one currently tracked.
                if (itemId == PlaybackTracker.currentUrl) {
                    PlaybackTracker.stopIfSameUrl()
                }

                viewModel?.delete(itemId)

                // The instrument-side delete is sent only after the server delete succeeded and
                // the box was ticked. It reads material.itemId rather than the field, so a null
                // material skips it.
                if (selected) {
                    val itemId = material?.itemId
                    if (itemId != null) {
                        val resType = AiResourceHelper.getResType(material)
                        val deleteReq = AiResourceHelper.buildDeleteResReq(resType)
                        deleteReq.itemIds = mutableListOf(itemId)
                        SendDataInChunksHelper.sendRequest(deleteReq)
                    }
                }
                dismissSafely()
            }
        }

        // 再次生成
        binding.btnMakeSame.setCheckDeviceBindLimitListener {
            // Unlike delete, this path closes the sheet before asking for confirmation.
            dismissSafely()
            context.launchMainFromContext {
                AiStatLogHelper.reportRegenPanel(aiMaterialVO = material)
                // 点击确定，上传
                val (isContinue, _) = CommonCheckBoxConfirmDialog.showConfirmDialog(
                    context, "再次生成", "使用原始音频生成一首新的转谱？",
                    "开始生成", "取消", "", false, null, null, "(AI生成)",
                )
                if (!isContinue) return@launchMainFromContext

                if (viewModel?.canStartNewTask() != true) {
                    // 超过并发限制 弹框
                    ToastHelper.showShort("转谱任务同时生成条数已达上限（${LanbeRelViewModel.maxItems}条），请稍后重试。")
                    return@launchMainFromContext
                }

                AiStatLogHelper.reportReCreateClick(aiMaterialVO = material, AiReCreateScene.my_trans)
                val isSuccess = submit()
                // submit returns null when the API gives no response, so both null and false end
                // quietly, with no toast and no event.
                if (isSuccess == true) {
                    ToastHelper.showShort("您的转谱作品已开始创作")
                    EventBus.getDefault().post(ReCreateStartedEvent("", result = true))
                }
            }
        }

        // 如果转谱还没有生成好 则 按钮全部不显示
        if (material?.status == SourceMaterialStatusEnum.INVISIBLE.index) {
            binding.btnMusicInfo.makeGone()
            binding.btnMakeSame.makeGone()
            binding.deletedBtn.makeGone()
        }
    }

    /**
     * Copies the source audio fields from the material's extension data into a regen request.
     * Numeric fields fall back to 0, 0.0 and 0L when the material or its extension is null, while
     * string fields stay null. The method returns the response's result, or null when there is no
     * response.
     */
    private suspend fun submit(): Boolean? {
        // 二次创建请求
        val req = AIFingerstyleTaskReq()
        req.operatorType = "regen"
        req.songName = material?.titleEn
        req.sourceMp3OssId = material?.aiFingerstyleExtendDto?.sourceMp3OssId
        req.sourceMp3Md5 = material?.aiFingerstyleExtendDto?.sourceMp3Md5
        req.pageSource = "afs"
        req.userTime = DateTimeUtils.currentDateTime()
        req.urlParserToken = material?.aiFingerstyleExtendDto?.urlParserToken
        req.srcParserUrl = material?.aiFingerstyleExtendDto?.srcParserUrl
        req.sourceType = material?.aiFingerstyleExtendDto?.sourceType ?: 0
        req.hummingDuration = material?.aiFingerstyleExtendDto?.hummingDuration ?: 0.0
        req.hummingCreateTime = material?.aiFingerstyleExtendDto?.hummingCreateTime ?: 0L
        req.sourceType = material?.aiFingerstyleExtendDto?.sourceType ?: 0
        val resp = LanbeRelApi.fetchAIFingerstyleTask(req)
        return resp?.result
    }
}
