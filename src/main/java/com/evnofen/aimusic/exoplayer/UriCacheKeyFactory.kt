/*
 * Builds media3 cache keys from scheme, host and path only, so URLs differing just in query,
 * fragment or port share cached data.
 */
package com.evnofen.aimusic.exoplayer

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheKeyFactory

class UriCacheKeyFactory : CacheKeyFactory {
    override fun buildCacheKey(dataSpec: DataSpec): String {
        val uri = dataSpec.uri
        // 移除了 URI 中的所有查询参数，只保留基础路径
        return uri.scheme + "://" + uri.getHost() + uri.path
    }
}
