/*
 * Carries Activity results back to Flutter: a MethodChannel.Result stored under a request code in
 * pendingResults receives, through successEx, a map built from the returned Intent. The map comes
 * from a serialized Map extra under RESULT_KEY when one is present, and otherwise from every
 * non-null extra. Delivery runs on the main thread, and the entry is removed there afterwards.
 */
package com.evnofen.aimusic.flutter.methodchannel

import android.content.Intent
import com.evnofen.aimusic.flutter.successEx
import com.evnofen.aimusic.utils.runOnMain
import io.flutter.plugin.common.MethodChannel

class MethodResultManager{
    companion object{
        val TAG = "MethodResultManager"
        val RESULT_KEY = "_flutter_result_"
        // 存储待返回的结果回调
        val pendingResults = mutableMapOf<Int, MethodChannel.Result>()

        /**
         * 处理 Activity 返回结果
         * 在调用者的 onActivityResult 中调用此方法
         */
        fun onActivityResultCallBack(requestCode: Int, resultCode: Int, data: Intent?) {
            // Stays empty when data is null or reading fails, and is still delivered.
            val resultMap = HashMap<String, Any>()

            data?.let { intent ->
                try {
                    // 尝试获取序列化的结果
                    val plainData = intent.getSerializableExtra(RESULT_KEY)

                    // Only String keys with non-null values are kept.
                    if (plainData != null && plainData is Map<*, *>) {
                        plainData.forEach { (key, value) ->
                            TAG + "key: $key value: $value"
                            if (key is String && value != null) {
                                resultMap[key] = value
                            }
                        }
                    } else {
                        // 如果没有特殊标记，则遍历普通的 extras
                        intent.extras?.let { bundle ->
                            for (key in bundle.keySet()) {
                                TAG + "key: $key value: ${bundle.get(key)}"
                                bundle.get(key)?.let { resultMap[key] = it }
                            }
                        }
                    }
                } catch (e: Exception) {
                    TAG + e.toString()
                }
            }

            // 获取之前存储的结果回调
            pendingResults[requestCode]?.let { result ->
                runOnMain {
                    result.successEx(resultMap)
                    // 移除已处理的结果
                    pendingResults.remove(requestCode)
                }
            }
        }
    }
}
