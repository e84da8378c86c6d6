/*
 * Queries the URL parse task once; only when it reports ended does it post the result and call
 * resetParseUrl.
 */
package com.evnofen.aimusic.features.lanbeRel

import lanberel.api.LanbeRelApi

internal suspend fun LanbeRelViewModel.runUrlParserTask(url: String, itemId: String) {
    val rsp =
        LanbeRelApi.queryAFSUrlParser(url, itemId)
    if (rsp != null && rsp.taskEnd == true) {
        spiderResult.postValue(rsp.urlParserResult)
        resetParseUrl()
    }
}
