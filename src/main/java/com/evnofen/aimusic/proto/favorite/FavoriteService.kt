/*
 * Sends the favorite song list to a device over BLE or Wi-Fi and parses the reply, timing each
 * attempt as an analytics event. Both paths start the favoriteSync event and send the request with
 * a CRC-32 check and NO_ENCRYPT_GZIP. They end the event with the payload size, the transport name
 * and the elapsed milliseconds as a string. A reply carrying data is decoded into the matching
 * response type and reported as success. A missing response or missing data ends the event as
 * failure and returns null.
 */
package com.evnofen.aimusic.proto.favorite

import analytics.Analytics
import analytics.AnalyticsEvents
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.cmdToString
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteInfoWifiReq
import com.evnofen.aimusic.proto.favorite.bean.FavoriteRsp
import com.evnofen.aimusic.proto.favorite.bean.FavoriteWifiRsp
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.wifi.client.WifiClientHelper

object FavoriteService {
    var TAG = "FavoriteService"
    suspend fun syncSong(datas: List<SongInfo>): FavoriteRsp? {
        val req = FavoriteInfoReq()
        req.datas = datas
        Analytics.start(AnalyticsEvents.favoriteSync())
        val startTime = System.currentTimeMillis()
        val map = mutableMapOf<String, Any>()
        map.put("size", req.calculateTotalSizeInBytes())
        map.put("type", "BLE")
        val bleResponse = SendDataInChunksHelper.sendRequest(
            req, CheckTypeEnum.CRC_32,
            EncryptTypeEnum.NO_ENCRYPT_GZIP
        )
        // The let returns from the function, so the failure lines below run only when the response
        // or its data is null.
        bleResponse?.data?.let {
            val rsp = FavoriteRsp()
            rsp.fromByteArray(it)
            // Elapsed time covers the send plus decoding, e.g. start 1000 and now 1250 records
            // "250".
            map.put("time", (System.currentTimeMillis() - startTime).toString())
            Analytics.end(AnalyticsEvents.favoriteSync(), true, "", map)
            return rsp
        }
        map.put("time", (System.currentTimeMillis() - startTime).toString())
        Analytics.end(AnalyticsEvents.favoriteSync(), false, "", map)
        return null
    }

    suspend fun syncSongWifi(datas: List<SongInfo>): FavoriteWifiRsp? {
        Analytics.start(AnalyticsEvents.favoriteSync())
        val startTime = System.currentTimeMillis()
        val req = FavoriteInfoWifiReq()
        // Unlike the BLE path, songs go in through sendData, and the size is read only after the
        // send returns.
        req.sendData(datas)
        val wifiResponse = WifiClientHelper.sendDataOverWifi(
            req, CheckTypeEnum.CRC_32,
            EncryptTypeEnum.NO_ENCRYPT_GZIP
        )
        val map = mutableMapOf<String, Any>()
        map.put("size", req.calculateTotalSizeInBytes())
        map.put("type", "WIFI")
        wifiResponse?.data?.let {
            AppLogger.info(TAG, cmdToString(it))
            val rsp = FavoriteWifiRsp()
            rsp.fromByteArray(it)
            map.put("time", (System.currentTimeMillis() - startTime).toString())
            Analytics.end(AnalyticsEvents.favoriteSync(), true, "", map)
            return rsp
        }
        map.put("time", (System.currentTimeMillis() - startTime).toString())
        Analytics.end(AnalyticsEvents.favoriteSync(), false, "", map)
        return null
    }
}
