/*
 * Predicate that is true for an AiMaterialVO whose itemId equals the constructor's itemId.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

internal class MaterialItemIdMatcher(
  private val itemId: String,
) : (AiMaterialVO) -> Boolean {
  public override fun invoke(it: AiMaterialVO): Boolean = it.itemId == itemId
}
