/*
 * Passes one byte array through two chains, sendBytesThree then sendBytesOne and sendBytesFour
 * then sendBytesTwo, logging each stage as hex. A null input or a null from sendBytesFour ends the
 * function early, while a null from sendBytesThree only skips the first chain and its logs.
 */
package com.evnofen.aimusic.test.proto

import android.util.Log

import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.utils.ScopeLauncher

import kotlin.jvm.internal.Ref

private suspend fun ProtoTestActivity.runBytesRoundTrip(temp: Ref.ObjectRef<ByteArray?>) {
    // The same holder goes to sendWholeTimed, which resets it before timing its own request.
    val startTime = Ref.LongRef()
    startTime.element = System.currentTimeMillis()
    val temp1 = Ref.ObjectRef<ByteArray?>()
    temp1.element = sendBytesThree(temp.element ?: return)
    temp1.element?.let {
        val sendBytes = sendBytesOne(it)
        Log.d(TAG, "bntRsa1 time:${System.currentTimeMillis() - startTime.element}")
        // The timed whole-packet send runs on the IO context.
        ScopeLauncher.withIoContext { sendWholeTimed(startTime) }
        Log.d(TAG, "temp:${temp.element?.toHexString()}")
        Log.d(TAG, "temp1:${temp1.element?.toHexString()}")
        Log.i(TAG, "temp2:${sendBytes?.toHexString()}")
    }
    val temp2 = Ref.ObjectRef<ByteArray?>()
    temp2.element = sendBytesFour(temp.element ?: return)
    val sendBytes = sendBytesTwo(temp2.element ?: return)
    Log.d(TAG, "temp:${temp.element?.toHexString()}")
    Log.d(TAG, "temp1:${temp2.element?.toHexString()}")
    Log.d(TAG, "temp2:${sendBytes?.toHexString()}")
}
