/*
 * Keeps one shared FlutterCommonChannel built from the first BinaryMessenger passed to initialize;
 * later calls keep it, and all three getters return it or null.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.plugin.common.BinaryMessenger

object FlutterChannelHolder {
    @JvmField
    var channel: FlutterCommonChannel ?= null
    fun initialize(binaryMessenger: BinaryMessenger){
        if(channel == null){
            channel = FlutterCommonChannel(binaryMessenger)
        }
    }

    fun getCommonChannel(): FlutterCommonChannel? = channel

    fun getChannel(): FlutterCommonChannel? = channel

    fun get(): FlutterCommonChannel? = channel

}
