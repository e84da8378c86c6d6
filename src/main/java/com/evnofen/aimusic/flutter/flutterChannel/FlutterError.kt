/*
 * Throwable carrying a string code, an optional message and optional details.
 */
package com.evnofen.aimusic.flutter.flutterChannel

class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()
