/*
 * Supplies the single CommonMessageCodec object each time it is invoked.
 */
package com.evnofen.aimusic.flutter.flutterChannel

internal object CodecProvider : () -> CommonMessageCodec {
    override fun invoke(): CommonMessageCodec {
        return CommonMessageCodec
    }
}
