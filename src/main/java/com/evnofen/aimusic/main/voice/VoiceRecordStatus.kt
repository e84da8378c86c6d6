/*
 * Codes run from 0 to 6, while UnKnow uses Int.MIN_VALUE so it sits apart from them.
 */
package com.evnofen.aimusic.main.voice

enum class VoiceRecordStatus(val value: Int) {
    UnKnow(Int.MIN_VALUE),
    Default(0),
    Recording(1),
    Loading(2),
    UploadSuccess(3),
    Success(4),
    Fail(5),
    UploadFail(6);
}
