/*
 * Shows or hides DoKit by calling its static show or hide through reflection, after touching
 * DoKit.TAG. Any exception is printed and otherwise ignored.
 */
package com.evnofen.aimusic.base

import com.didichuxing.doraemonkit.DoKit

object DoKitController {


    fun hideDoKit() {
        try {
            // 访问静态字段，会触发 DoKit 类初始化
            DoKit.TAG
            val hideMethod = DoKit::class.java.getMethod("hide")
            hideMethod.invoke(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDoKit() {
        try {
            // 访问静态字段，会触发 DoKit 类初始化
            DoKit.TAG
            val showMethod = DoKit::class.java.getMethod("show")
            showMethod.invoke(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
