/*
 * Sends the URL to the parser service and resumes the waiting caller with whether the service
 * accepted it. It then either publishes a ready result or starts a follow-up parse task.
 */
package com.evnofen.aimusic.features.lanbeRel

import lanberel.api.LanbeRelApi
import com.evnofen.aimusic.features.lanbeRel.service.bean.AFSUrlParserResp
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal suspend fun LanbeRelViewModel.parseUrlAndResume(
    url: String,
    cancellableContinuation: CancellableContinuation<Boolean>
) {
    val rsp: AFSUrlParserResp? = LanbeRelApi.parseAFSUrl(url)
    val isParseUrl = rsp != null && rsp.result == true
    // The isActive check and the catch stop a cancelled or already resumed continuation from
    // failing the rest of this call.
    try {
        if (cancellableContinuation.isActive)
            cancellableContinuation.resume(isParseUrl)
    } catch (e: Exception) {
        e.message
    }
    if (rsp != null && rsp.result == true) {
        pageTitle = url
        if (rsp.urlParserResult != null) {
            spiderResult.postValue(rsp.urlParserResult)
        } else {
            // With no ready result, the task id is posted, and a non-null id is handed to
            // startUrlParserTask.
            urlParserResult.postValue(rsp.taskId)
            rsp.taskId?.let { taskId ->
                startUrlParserTask(url, taskId)
            }
        }
    }
}
