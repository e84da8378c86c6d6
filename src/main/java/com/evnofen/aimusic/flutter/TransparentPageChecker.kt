/*
 * Checks whether a route string exactly equals the FlutterPage value of a listed translucent page.
 */
package com.evnofen.aimusic.flutter

/**
 * 透明页面白名单管理
 */
object TransparentPageChecker {
    private val TRANSPARENT_PAGES = arrayOf(
        FlutterPage.aiMusicInfoAlertPage,
    )

    /**
     * 检查页面是否为透明页面
     */
    fun isTransparentPage(pageName: String): Boolean {
        return TRANSPARENT_PAGES.map { it.value }.contains(pageName)
    }
}
