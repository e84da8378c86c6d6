/*
 * Recursive tag tree node: each node carries tag, name and type strings, a disable flag and its
 * own child nodes.
 */
package com.evnofen.aimusic.features.peripheralSetting.service.bean

import androidx.annotation.Keep

@Keep
class PresetTagNode {
    var disable: Boolean? = null
    var name: String? = null
    var nodes: List<PresetTagNode>? = null
    var tag: String? = null
    var type: String? = null
    var typeName: String? = null
}
