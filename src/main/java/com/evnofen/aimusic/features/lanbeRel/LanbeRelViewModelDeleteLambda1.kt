package com.evnofen.aimusic.features.lanbeRel

/**
 * Matches only an id exactly equal to the captured itemId.
 */
internal class LanbeRelViewModelDeleteLambda1(
  private val itemId: String,
) : (String) -> Boolean {
  public override fun invoke(id: String): Boolean = id == itemId
}
