/*
 * Predicate that is true for a string equal to the stored itemId.
 */
package com.evnofen.aimusic.features.lanbeRel

internal class PendingItemIdMatcher(
  private val itemId: String,
) : (String) -> Boolean {
  public override fun invoke(id: String): Boolean = id == itemId
}
