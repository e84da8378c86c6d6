/*
 * Lists the page display states, each pairing a numeric type code with a description.
 */
package com.evnofen.aimusic.base.status

/**
 * 页面状态枚举
 *
 */

enum class PageStatusEnum(val type: Int, val desc: String) {
    LOADING(10001,"加载中"),
    CONTENT(10002,"数据内容展示"),
    EMPTY(10003,"空"),
    ERROR(10004,"错误"),
    NETWORK_ERROR(10005,"网络错误")
}
