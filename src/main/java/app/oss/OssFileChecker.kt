/*
 * Reports whether an object named fileName exists in the configured OSS bucket. It answers false
 * instead of throwing when there is no network, no client or bucket, or an error.
 */
package app.oss

import com.evnofen.aimusic.base.NetworkUtils
import com.alibaba.sdk.android.oss.OSSClient
import com.evnofen.aimusic.oss.EvnofenOssClient

object OssFileChecker {
    suspend fun doesFileExist(fileName: String): Boolean {
        if (!NetworkUtils.isNetworkAvailable()) {
            return false
        }
        
        return try {
            val ossClient: OSSClient? = EvnofenOssClient.getService().getOssClient()
            if (ossClient != null) {
                val bucketName = EvnofenOssClient.getService().getBucketName()
                if (bucketName != null) {
                    return ossClient.doesObjectExist(bucketName, fileName)
                }
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
