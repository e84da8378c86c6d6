/*
 * Lists the sync outcomes, each pairing a numeric state code with a display description.
 */
package com.evnofen.aimusic.solo

enum class AiDetailResResult(val state:Int,val desc:String) {
    /**
     * Declaration order differs from the state codes, so ordinal cannot stand in for state.
     */
    cancel(3,"取消同步"),
    success(1,"同步完成"),
    fail(2,"同步失败")
}
