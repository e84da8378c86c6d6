/*
 * Turns single preset edits into protocol requests, sends them to the connected device and returns
 * the device's typed reply. Each of the ten suspend methods follows the same path. It puts the
 * argument into its bean or straight into a fresh request, fixes the send settings and picks a
 * sending helper by request type. It then hands the raw response to ProtoResponseParser with the
 * matching response class. The object keeps no state, so the methods can be called in any order,
 * but each must run inside a coroutine and suspends until the send helper returns.
 */
package com.evnofen.aimusic.proto.castModelPresetManager

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BassInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BpmInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.ChordInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.ChordModeInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.DrumInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.JoystickInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.NoteInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.TonalityInfo
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.presetEdit.PresetConfigInfo
import app.proto.ProtoResponseParser

/**
 * All send settings are local to each method, so changing one method's priority or encryption does
 * not affect the others.
 */
object CastModelPresetEditService {
    suspend fun updatePresetBassReq(bass: Boolean): UpdatePresetBassRsp {
        // The Boolean is wrapped in a new BassInfo before being set on the request.
        val bassInfo = BassInfo()
        bassInfo.bass = bass
        val req = UpdatePresetBassReq()
        req.bassInfo = bassInfo
        // Request type F1F8 drives the branch below: since it is not F0F7, the comparison is false
        // and the request goes through SendDataInChunksHelper.
        val type = RequestType.F1F8
        // CheckTypeEnum.Null and NO_ENCRYPT_NO_GZIP are read only by the chunked helper; the
        // whole-send call takes neither, so they matter only while the type is not F0F7.
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        // Priority is passed to both helpers, so it takes effect whichever branch runs.
        val priorityEnum = PriorityEnum.Normal
        // Goes to both helpers in the same role; every method in this object sets it to true.
        val isResponseSuccess = true
        // F0F7 requests go out in one piece, all others in chunks
        val response = if (type == RequestType.F0F7) {
            // This helper takes only the request, the priority and the success flag beside fixed
            // false and null arguments, so switching type to F0F7 would also drop the check and
            // encryption settings above.
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            // The request, check type, encryption type, priority and success flag sit in the slots
            // shown, with the other slots fixed to false or null; keep this order when editing, as
            // the call uses no named arguments.
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        // The parser gets the raw response together with the response class, so the returned
        // object is an UpdatePresetBassRsp built from whatever the helper returned.
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetBassRsp::class)
    }

    /**
     * The Int goes into a new BpmInfo unchanged, with no range check here, so any bounds must be
     * enforced by the caller or the device.
     */
    suspend fun updatePresetBpmReq(bpm: Int): UpdatePresetBpmRsp {
        val bpmInfo = BpmInfo()
        bpmInfo.bpm = bpm
        val req = UpdatePresetBpmReq()
        req.bpmInfo = bpmInfo
        // Same F1F8 type as the bass call, so this request also goes out in chunks without check
        // or encryption.
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetBpmRsp::class)
    }

    /**
     * The chord mode is sent as a raw Int inside a new ChordModeInfo, with no check of the value
     * before sending.
     */
    suspend fun updatePresetChordModelReq(chordMode: Int): UpdatePresetChordModelRsp {
        val chordModeInfo = ChordModeInfo()
        chordModeInfo.chordMode = chordMode
        val req = UpdatePresetChordModelReq()
        req.chordModeInfo = chordModeInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        // The response class passed here decides the type returned to the caller; it must match
        // the request built above when a method is copied.
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetChordModelRsp::class)
    }

    /**
     * From here on the methods take a ready-built bean and set it on the request as given, with no
     * wrapping or checks, so the caller must fill it completely.
     */
    suspend fun updatePresetChordReq(mChordInfo: ChordInfo): UpdatePresetChordRsp {
        val req = UpdatePresetChordReq()
        req.chordInfo = mChordInfo
        // Same send settings as the methods above; only the request and response classes differ.
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetChordRsp::class)
    }

    /**
     * Takes a PresetConfigInfo from the presetEdit package rather than a bean of this package, but
     * sends it along the same chunked path.
     */
    suspend fun updatePresetConfigReq(mPresetConfig: PresetConfigInfo): UpdatePresetConfigRsp {
        val req = UpdatePresetConfigReq()
        req.presetConfig = mPresetConfig
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetConfigRsp::class)
    }

    /**
     * Sends the caller's DrumInfo through the chunked path and returns UpdatePresetDrumpRsp.
     */
    suspend fun updatePresetDrumpReq(mDrumInfo: DrumInfo): UpdatePresetDrumpRsp {
        val req = UpdatePresetDrumpReq()
        req.drumInfo = mDrumInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetDrumpRsp::class)
    }

    /**
     * The Joket2 and Joket1 methods take the same JoystickInfo type and differ only in their
     * request and response classes, so calling the wrong one sends the same data under the other
     * request class.
     */
    suspend fun updatePresetJoket2Req(mJoystickInfo: JoystickInfo): UpdatePresetJoket2Rsp {
        val req = UpdatePresetJoket2Req()
        req.joystickInfo = mJoystickInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetJoket2Rsp::class)
    }

    /**
     * Mirrors the Joket2 method above, using UpdatePresetJoket1Req and UpdatePresetJoket1Rsp.
     */
    suspend fun updatePresetJoket1Req(mJoystickInfo: JoystickInfo): UpdatePresetJoket1Rsp {
        val req = UpdatePresetJoket1Req()
        req.joystickInfo = mJoystickInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetJoket1Rsp::class)
    }

    /**
     * Sends a NoteInfo as given; the returned UpdatePresetSingleToneRsp comes from the same parser
     * call as the others.
     */
    suspend fun updatePresetSingleToneReq(mNoteInfo: NoteInfo): UpdatePresetSingleToneRsp {
        val req = UpdatePresetSingleToneReq()
        req.noteInfo = mNoteInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetSingleToneRsp::class)
    }

    /**
     * Sends the caller's TonalityInfo in an UpdatePresetYidiaoReq along the same chunked path.
     */
    suspend fun updatePresetYidiaoReq(mTonalityInfo: TonalityInfo): UpdatePresetYidiaoRsp {
        val req = UpdatePresetYidiaoReq()
        req.tonalityInfo = mTonalityInfo
        val type = RequestType.F1F8
        val checkTypeEnum = CheckTypeEnum.Null
        val encryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP
        val priorityEnum = PriorityEnum.Normal
        val isResponseSuccess = true
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(req, false, priorityEnum, false, null, isResponseSuccess, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                req,
                checkTypeEnum,
                encryptTypeEnum,
                false,
                priorityEnum,
                false,
                null,
                null,
                isResponseSuccess,
                null,
            )
        }
        // Nothing in these methods catches errors, so if a send helper or the parser throws, the
        // exception reaches the caller unchanged.
        return ProtoResponseParser.createFromResponseWrap(response, UpdatePresetYidiaoRsp::class)
    }
}
