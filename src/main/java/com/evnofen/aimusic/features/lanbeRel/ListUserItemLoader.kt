/*
 * Loads the user's AI materials, merges them into materialList and drives the polling timer. A
 * refresh stops the timer and fetches from the start, while load-more passes myWorkCursor. Items
 * still INVISIBLE become pendingItemIds, and the timer runs only while that list is non-empty.
 */
package com.evnofen.aimusic.features.lanbeRel

import lanberel.api.LanbeRelApi
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.utils.FeatureFlags
import events.AutoSyncAiResEvent
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import org.greenrobot.eventbus.EventBus

/**
 * 加载用户 AI 资料（item）。
 */

internal suspend fun LanbeRelViewModel.loadUserItemList(
  isRefresh: Boolean,
  cont: CancellableContinuation<Boolean>,
) {
  val searchKeyword =
    if (isRefresh) {
      stopRefreshTask() // 刷新，停掉定时器
      null
    } else {
      myWorkCursor
    }
  val response = LanbeRelApi.listAiMaterial(searchKeyword)
  if (isRefresh) {
    // A null response falls back to a limit of 2.
    LanbeRelViewModel.maxItems = response?.maxGenCountAtOnce ?: 2L
    myWorkHasResult = response?.errorCode == 0
  }
  myWorkLoadingLive.value = true
  if (response != null) {
    myWorkHasNext = response.hasNext
    myWorkCursor = response.cursor
    // Load-more mutates the current list instance, while a refresh starts from an empty list and
    // drops the old items.
    var aiItems: MutableList<AiMaterialVO> =
      if (isRefresh) mutableListOf() else materialList.value ?: mutableListOf()

    if (aiItems.isEmpty()) {
      aiItems = response.records?.toMutableList() ?: mutableListOf()
    } else {
      // 只追加列表中还没有的数据
      val existSearch = aiItems.map { it.itemId }
      response.records?.forEach {
        if (!existSearch.contains(it.itemId)) {
          aiItems.add(it)
        }
      }
    }

    // 选中的item状态不为0时取消选中
    aiItems.forEach { item ->
      if (selectedItemId.value == item.itemId) {
        // The selection is cleared, through postValue, only when the selected item is no longer
        // INVISIBLE.
        if (item.status != SourceMaterialStatusEnum.INVISIBLE.index) {
          selectedItemId.postValue(null)
        }
      }

      // 转谱失败
      if (item.status in 10..29) {
        ApmReporter.report(
          event = ApmEventNames.scoreConvertFailEvent,
          message = "转谱失败",
          params = mapOf("itemId" to (item.itemId.orEmpty()), "status" to (item.status ?: 0).toString()),
        )
      }
    }

    if (FeatureFlags.forceEmptyMyWorkList()) {
      // 清空列表
      aiItems.clear()
    }
    materialList.value = CopyOnWriteArrayList(aiItems)

    // Example: INVISIBLE items with ids a and "" plus a non-INVISIBLE item b give [a].
    LanbeRelViewModel.pendingItemIds =
      aiItems
        .filter {
          it.status == SourceMaterialStatusEnum.INVISIBLE.index
        }.map {
          it.itemId
        }
        .filterNotNull()
        .filter { it.isNotEmpty() }
        .fold(CopyOnWriteArrayList()) { acc, itemId ->
          acc.add(itemId)
          acc
        }

    // 刷新完列表后发送自动同步事件
    if (isRefresh) {
      EventBus.getDefault().post(
        AutoSyncAiResEvent(),
      )
    }

    if (LanbeRelViewModel.pendingItemIds.isNotEmpty()) {
      startRefreshTask()
    } else {
      stopRefreshTask()
    }
  }
  // A refresh whose response is null restarts the timer stopped above if pending ids from an
  // earlier load remain.
  if (isRefresh && response == null && LanbeRelViewModel.pendingItemIds.isNotEmpty()) {
    startRefreshTask()
  }
  // Resumes with true whatever the response was; any exception thrown by resume is ignored.
  try {
    if (cont.isActive) {
      cont.resume(true)
    }
  } catch (e: Exception) {
    e.message
  }
}
