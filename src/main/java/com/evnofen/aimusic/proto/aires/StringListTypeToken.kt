/*
 * Captures List<String> as a runtime Type for Gson's list decoding.
 */
package com.evnofen.aimusic.proto.aires

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
