/*
 * Its only field is a nullable string that stays null until set.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

/**
 *@描述      重新开始对象，传id数据
 */
@Keep
class RestartBean {
    var id: String? = null
}
