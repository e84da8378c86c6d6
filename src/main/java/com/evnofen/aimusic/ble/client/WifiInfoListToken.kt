/*
 * A Gson type token that keeps the List<WifiInfo> element type available at runtime for
 * deserialization.
 */
package com.evnofen.aimusic.ble.client

import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.wifi.client.WifiInfo

class WifiInfoListToken : TypeToken<List<WifiInfo>>()
