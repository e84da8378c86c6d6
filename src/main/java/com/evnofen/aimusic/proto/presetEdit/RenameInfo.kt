/*
 * Pairs a preset's itemId with a name. SetTopReq uses it as its body too.
 */
package com.evnofen.aimusic.proto.presetEdit

import androidx.annotation.Keep

@Keep
class RenameInfo {
    var itemId: String? = null
    var name: String? = null
}
