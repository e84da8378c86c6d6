/*
 * Orders chunk wrappers by ascending index so assembly can put chunk bodies back in order.
 */
package com.evnofen.aimusic.ble.client

// 排序比较器
class ChunkIndexComparator : Comparator<DataChunkWrap> {
    override fun compare(o1: DataChunkWrap, o2: DataChunkWrap): Int {
        return o1.index.compareTo(o2.index)
    }
}
