/*
 * Paged AiMaterialVO list that takes all its fields and paging from PageListResp.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

@Keep
class QueryAiMaterialResp : PageListResp<AiMaterialVO>()
