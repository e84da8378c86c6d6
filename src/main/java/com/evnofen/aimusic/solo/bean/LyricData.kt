/*
 * Holds four nullable integer fields, kept from code shrinking by @Keep.
 */
package com.evnofen.aimusic.solo.bean

import androidx.annotation.Keep

@Keep
class LyricData {
    var typeIndex: Int? = null
    var row: Int? = null
    var type: Int? = null
    var dataIndex: Int? = null
}
