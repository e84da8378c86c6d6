/*
 * Predicate matching an AiMaterialVO by exact itemId equality with the id given at construction.
 */
package com.evnofen.aimusic.features.lanbeRel

import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

internal class MyWorkItemIdMatcher(
  private val itemId: String,
) : (AiMaterialVO) -> Boolean {
  public override fun invoke(it: AiMaterialVO): Boolean = it.itemId == itemId
}
