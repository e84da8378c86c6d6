/*
 * Names two request types, F0F7 and F1F8, which carry no further data.
 */
package com.evnofen.aimusic.proto.common

enum class RequestType {
    F0F7, F1F8
}
