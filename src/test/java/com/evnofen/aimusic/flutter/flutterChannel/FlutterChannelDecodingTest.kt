/*
 * Feeds calls into NativeCommonChannel the way the Flutter engine delivers them. call encodes the
 * arguments with CommonMessageCodec, hands them to a DartExecutor under the pigeon channel name
 * and decodes the reply. setUp must run first: it registers a reflective proxy as the handler,
 * which records each method name and its arguments in calls and returns whatever the test's answer
 * lambda gives.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** Calls from the Dart side as the engine delivers them: encoded with the app's codec, answered through NativeCommonChannel. */
@RunWith(RobolectricTestRunner::class)
class FlutterChannelDecodingTest {
    private val dart = DartExecutor()
    private val calls = mutableListOf<Pair<String, List<Any?>>>()

    private fun setUp(answer: (String, Array<Any?>) -> Any?) {
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeCommonChannel::class.java)) { _, m, a ->
            calls += m.name to (a?.toList() ?: emptyList())
            answer(m.name, a ?: emptyArray())
        } as NativeCommonChannel
        NativeCommonChannel.setUp(dart, api)
    }

    private fun call(method: String, vararg args: Any?): List<*> {
        var reply: Any? = null
        // The reply is read as soon as this returns, so a handler that never answers leaves reply
        // null and the cast below fails.
        dart.handleMessageFromDart("dev.flutter.pigeon.NativeCommonChannel.$method", CommonMessageCodec.encodeMessage(args.toList())) {
            reply = CommonMessageCodec.decodeMessage(it)
        }
        return reply as List<*>
    }

    @Test
    fun smallDartIntsReachLongParameters() {
        setUp { _, _ -> null }
        assertEquals(listOf(null), call("log", "tag", "msg", 3))
        assertEquals(listOf(null), call("updateSelectTone", 2, null, 1))
        // The Int literals 3, 2 and 1 reach the handler as Long, and null passes through as null.
        assertEquals("log" to listOf("tag", "msg", 3L), calls[0])
        assertEquals("updateSelectTone" to listOf(2L, null, 1L), calls[1])
    }

    @Test
    fun badArgumentsAndFailuresAnswerErrors() {
        setUp { name, a ->
            @Suppress("UNCHECKED_CAST")
            if (name == "getRemoteConfig") (a[1] as (Result<String>) -> Unit)(Result.failure(FlutterError("E1", "bad", "d")))
            else throw IllegalStateException("boom")
        }
        // An unknown command code is refused without reaching the handler.
        val unknown = call("writeBluetoothData", byteArrayOf(1), 99)
        // Error replies are three entries: code, message and details; the refused call shows up as
        // this exception name.
        assertEquals(3, unknown.size)
        assertEquals("NullPointerException", unknown[0])
        assertTrue(calls.isEmpty())
        assertEquals(listOf("E1", "bad", "d"), call("getRemoteConfig", "key"))
        val other = call("isNetworkConnected")
        assertEquals("IllegalStateException", other[0])
        // For a thrown exception the message slot holds the exception's toString, with its class
        // name in front.
        assertEquals("java.lang.IllegalStateException: boom", other[1])
    }
}
