/*
 * Wraps a list of MidiInfo entries, which Gson maps under the field name datas.
 */
package com.evnofen.aimusic.proto.presetManage

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
class MidiInfoWrap {
    var datas: List<MidiInfo> = ArrayList()
}
