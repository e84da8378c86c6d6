/*
 * Holds nullable drag indices: a type, a type index and a data index.
 */
package com.evnofen.aimusic.proto.chord

import androidx.annotation.Keep

@Keep
public class ChordDragBean {
    var type: Int? = null;
    var typeIndex: Int? = null;
    var dataIndex: Int? = null;
}
