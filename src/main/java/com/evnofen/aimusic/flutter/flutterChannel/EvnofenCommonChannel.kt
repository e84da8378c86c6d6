package com.evnofen.aimusic.flutter.flutterChannel

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.PlayChordReq
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationJockeyReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetReq
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordReq
import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.SyncDataReq
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBassReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetDrumpReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket1Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetJoket2Req
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetSingleToneReq
import com.evnofen.aimusic.proto.castModelPresetManager.bean.BassInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.DrumInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.JoystickInfo
import com.evnofen.aimusic.proto.castModelPresetManager.bean.NoteInfo
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.presetEdit.QueryDevicePresetReq
import com.evnofen.aimusic.proto.presetEdit.RenameReq
import com.evnofen.aimusic.proto.presetEdit.SetTopReq
import com.evnofen.aimusic.proto.presetEdit.SwitchPresetEditModelReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import app.game.GameInfo
import app.game.GameStateManager

/**
 * Forwards requests from the Flutter side to the connected device over BLE. Each command's payload
 * is decoded into its own request type, then sent either whole or in chunks.
 */
object EvnofenCommonChannel {

    /**
     * Exactly one branch runs per call, and each passes its outcome to callback, either through
     * handleCommonRsp or directly. The bytes are decoded by the request type matching the command,
     * so a payload built for one command must not be sent with another.
     */
    suspend fun writeBluetoothData(
        command: BluetoothCommnad,
        callback: (Result<WriteDataResult?>) -> Unit,
        bytes: ByteArray,
        ){
        // Commands with no branch here are not sent. They get Result.success(null), the same reply
        // a disconnected SWITCHAICREATIONMODEL gets, so a null result does not prove anything
        // reached the device.
        when (command) {
            BluetoothCommnad.SETUPPRESET -> {
                val setupPresetReq = UpdatePreSetConfigReq()
                setupPresetReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = setupPresetReq,
                    priority = PriorityEnum.High,
                    doAfterSuccessForSendData = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEBASS -> {
                val updateBassReq = UpdateBassReq()
                updateBassReq.fromByteArray(bytes)
                // The current game model is read again for every command. A change to
                // GameStateManager.appGameInfo between calls, such as the one made by
                // SWITCHPRESETEDITMODEL, affects which form the next update takes.
                val gameModel = GameStateManager.appGameInfo.gameModel
                // A present model with a positive castType sends the castModelPresetManager form:
                // only the bass flag is copied, sent in chunks at Normal priority. A null model,
                // or a castType of zero or below, sends the decoded UpdateBassReq unchanged and
                // whole at High priority.
                if (gameModel != null && gameModel.castType > 0) {
                    val updateBassInfoRsp = BassInfo()
                    // Only an isEnable of exactly 1 turns bass on. 0, 2 and negative values all
                    // become false.
                    updateBassInfoRsp.bass = (updateBassReq.isEnable == 1)
                    val parseUpdateBassResponse = UpdatePresetBassReq()
                    parseUpdateBassResponse.bassInfo = (updateBassInfoRsp)
                    val requestType = RequestType.F1F8
                    // requestType is set to F1F8 just above, so this check picks the chunked
                    // helper.
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            parseUpdateBassResponse,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)

                    } else {
                        val writeDataResultStr = SendDataWholeHelper.sendRequest(
                            req = parseUpdateBassResponse,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResultStr, callback)
                    }
                } else {
                    // This is the non-cast path. The request goes out as decoded from the Flutter
                    // bytes, with no field mapping.
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateBassReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATEDRUM -> {
                val updateDrumReq = UpdateDrumReq()
                updateDrumReq.fromByteArray(bytes)
                val gameModel = GameStateManager.appGameInfo.gameModel
                // This follows the same castType rule as UPDATEBASS. In the cast form, only
                // midiList survives the conversion, and other UpdateDrumReq fields are not carried
                // over.
                if (gameModel != null && gameModel.castType > 0) {
                    val updateDrumInfoRsp = DrumInfo()
                    // The drum list is assigned, not rebuilt, so the same list object is shared
                    // between the two requests.
                    updateDrumInfoRsp.drum = (updateDrumReq.midiList)
                    val parseUpdateDrumResponse = UpdatePresetDrumpReq()
                    parseUpdateDrumResponse.drumInfo = (updateDrumInfoRsp)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            parseUpdateDrumResponse,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResultStr = SendDataWholeHelper.sendRequest(
                            req = parseUpdateDrumResponse,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResultStr, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateDrumReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATENOTE -> {
                val updateNoteReq = UpdateSingleToneModelToneReq()
                updateNoteReq.fromByteArray(bytes)
                val gameModel = GameStateManager.appGameInfo.gameModel
                // This follows the same castType rule as UPDATEBASS. The single midi value becomes
                // the note of the cast preset request.
                if (gameModel != null && gameModel.castType > 0) {
                    val updateNoteInfoRsp = NoteInfo()
                    updateNoteInfoRsp.note = (updateNoteReq.midi)
                    val parseUpdateNoteResponse = UpdatePresetSingleToneReq()
                    parseUpdateNoteResponse.noteInfo = (updateNoteInfoRsp)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            parseUpdateNoteResponse,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResultStr = SendDataWholeHelper.sendRequest(
                            req = parseUpdateNoteResponse,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResultStr, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateNoteReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.UPDATEJOYSTICK1 -> {
                val updateJoystickReq = UpdatePick1StyleReq()
                updateJoystickReq.fromByteArray(bytes)
                val gameModel = GameStateManager.appGameInfo.gameModel
                // This follows the same castType rule. Only midiList moves into JoystickInfo, and
                // it is wrapped in UpdatePresetJoket1Req.
                if (gameModel != null && gameModel.castType > 0) {
                    val updateJoystickInfoRsp = JoystickInfo()
                    updateJoystickInfoRsp.joystick = (updateJoystickReq.midiList)
                    val parseUpdateJoystickResponse = UpdatePresetJoket1Req()
                    parseUpdateJoystickResponse.joystickInfo = (updateJoystickInfoRsp)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            parseUpdateJoystickResponse,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResultStr = SendDataWholeHelper.sendRequest(
                            req = parseUpdateJoystickResponse,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResultStr, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateJoystickReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            // This mirrors UPDATEJOYSTICK1, but the non-cast path decodes UpdatePick2StyleReq and
            // the cast path sends UpdatePresetJoket2Req. The two must stay paired so the second
            // joystick does not overwrite the first.
            BluetoothCommnad.UPDATEJOYSTICK2 -> {
                val updateJoystickReq = UpdatePick2StyleReq()
                updateJoystickReq.fromByteArray(bytes)
                val gameModel = GameStateManager.appGameInfo.gameModel
                if (gameModel != null && gameModel.castType > 0) {
                    val updateJoystickInfoRsp = JoystickInfo()
                    updateJoystickInfoRsp.joystick = (updateJoystickReq.midiList)
                    val parseUpdateJoystickResponse = UpdatePresetJoket2Req()
                    parseUpdateJoystickResponse.joystickInfo = (updateJoystickInfoRsp)
                    val requestType = RequestType.F1F8
                    if (requestType === RequestType.F1F8) {
                        val writeDataResult = SendDataInChunksHelper.sendInChunks(
                            parseUpdateJoystickResponse,
                            CheckTypeEnum.Null,
                            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                            false,
                            PriorityEnum.Normal,
                            false,
                            null,
                            null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    } else {
                        val writeDataResultStr = SendDataWholeHelper.sendRequest(
                            req = parseUpdateJoystickResponse,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResultStr, callback)
                    }
                } else {
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = updateJoystickReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                }
            }

            BluetoothCommnad.SWITCHAICREATIONMODEL -> {
                // The link is checked before the bytes are even decoded. When GATT is not
                // connected, nothing is sent and the caller still gets a success with a null
                // value.
                if (BleController.isGattConnectedState) {
                    val switchAiCreationModelReq = AiCreationStatusSyncReq()
                    switchAiCreationModelReq.fromByteArray(bytes)
                    val writeDataResult = SendDataWholeHelper.sendRequest(
                        req = switchAiCreationModelReq,
                        priority = PriorityEnum.High,
                        doAfterSuccessForSendData = null,
                    )
                    handleCommonRsp(writeDataResult, callback)
                } else {
                     callback(Result.success(null))
                }
            }
            BluetoothCommnad.UPDATEAICREATIONCONFIG -> {
                val updateAiCreationConfigReq = UpdateAiCreationPresetReq()
                updateAiCreationConfigReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationConfigReq,
                    priority = PriorityEnum.High,
                    doAfterSuccessForSendData = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            BluetoothCommnad.UPDATEAICREATIONRECOMMENDCHORD -> {
                val updateAiCreationRecommendChordReq = UpdateRecommendChordReq()
                updateAiCreationRecommendChordReq.fromByteArray(bytes)
                // sendIfDisconnect is true here, unlike most commands, so the helper is asked to
                // send even when the link is down. The same holds for the chord reset and the
                // jockey update.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationRecommendChordReq,
                    priority = PriorityEnum.High,
                    sendIfDisconnect = true,
                    doAfterSuccessForSendData = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.RESETAICREATIONRECOMMENDCHORD-> {
                val resetRecommendChordReq = ResetRecommendChordReq()
                resetRecommendChordReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = resetRecommendChordReq,
                    priority = PriorityEnum.High,
                    sendIfDisconnect = true,
                    doAfterSuccessForSendData = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            BluetoothCommnad.PLAYAICREATIONCHORDREQ-> {
                val playChordReq = PlayChordReq()
                playChordReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = playChordReq,
                    priority = PriorityEnum.High,
                    doAfterSuccessForSendData = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEAICREATONDRIVING -> {
                val updateAiCreationJockeyReq = UpdateAiCreationJockeyReq()
                updateAiCreationJockeyReq.fromByteArray(bytes)
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = updateAiCreationJockeyReq,
                    priority = PriorityEnum.High,
                    sendIfDisconnect = true,
                    doAfterSuccessForSendData = null,
                )
                 handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.SENDAISONGSYNC -> {
                val syncData = SyncDataReq()
                syncData.fromByteArray(bytes)
                // Only req and owner are given, so every other chunking option takes the helper's
                // defaults. This differs from the explicit Null check type and no-encrypt, no-gzip
                // settings used by the preset branches.
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = syncData,
                    owner = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.CANCELAISONGDOWNLOAD -> {
                val cancelData = CancelResReq()
                cancelData.fromByteArray(bytes)
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = cancelData,
                    owner = null,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.UPDATEMIDI -> {
                val updateMidiReq = UpdateMidiReq()
                // This payload is decoded with fromByteArray2, not fromByteArray. Bytes meant for
                // this command must match that decoder.
                updateMidiReq.fromByteArray2(bytes)
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = updateMidiReq,
                )
                handleCommonRsp(writeDataResult, callback)
            }

            BluetoothCommnad.QUERYMIDI -> {
                val queryMidiInfoReq = QueryMidiInfoReq()
                queryMidiInfoReq.fromByteArray(bytes)
                val writeDataResult = SendDataInChunksHelper.sendInChunks(
                    req = queryMidiInfoReq,
                )
                handleCommonRsp(writeDataResult, callback)
            }
            // The incoming bytes are never decoded for this query. The device receives a
            // QueryDevicePresetReq with its default field values.
            BluetoothCommnad.QUERYDEVICEPRESET -> {
                val queryDevicePresetReq = QueryDevicePresetReq()
                // requestType is set to F1F8, so the when falls through to the chunked else
                // branch.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = queryDevicePresetReq,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        // The chunked send spells out every option by name, with no check type, no
                        // encryption, no gzip, Normal priority, and no send while disconnected. A
                        // change to the helper's defaults therefore leaves this request as it is.
                        val sdirsRes =
                            SendDataInChunksHelper.sendInChunks(
                                req = queryDevicePresetReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(sdirsRes, callback)
                    }
                }
            }
            BluetoothCommnad.PRESETRENAME ->{
                val renameReq = RenameReq()
                renameReq.fromByteArray(bytes)
                // This uses the same fixed F1F8 selection as QUERYDEVICEPRESET, so the rename goes
                // out chunked with explicit options.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = renameReq,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        val sdirsRes =
                            SendDataInChunksHelper.sendInChunks(
                                req = renameReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(sdirsRes, callback)
                    }
                }
            }
            BluetoothCommnad.PRESETSETTOP ->{
                val setTopReq = SetTopReq()
                setTopReq.fromByteArray(bytes)
                // This uses the same fixed F1F8 selection, so set-top goes out chunked with
                // explicit options.
                val requestType = RequestType.F1F8
                when (requestType) {
                    RequestType.F0F7 -> {
                        val writeDataResult = SendDataWholeHelper.sendRequest(
                            req = setTopReq,
                            isTestMode = false,
                            priority = PriorityEnum.Normal,
                            sendIfDisconnect = false,
                            doAfterSuccessForSendData = null,
                            isWholeOperation = true,
                            owner = null,
                        )
                        handleCommonRsp(writeDataResult, callback)
                    }

                    else -> {
                        val sdirsRes =
                            SendDataInChunksHelper.sendInChunks(
                                req = setTopReq,
                                cct = CheckTypeEnum.Null,
                                cet = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                                isTestMode = false,
                                priority = PriorityEnum.Normal,
                                sendIfDisconnect = false,
                                doAfterSuccessForSendData = null,
                                doAfterFailForSendData = null,
                                isWholeOperation = true,
                                owner = null,
                            )
                        handleCommonRsp(sdirsRes, callback)
                    }
                }
            }

            BluetoothCommnad.SWITCHPRESETEDITMODEL -> {
                val switchPresetEditModelReq = SwitchPresetEditModelReq()
                switchPresetEditModelReq.fromByteArray(bytes)
                // This is sent whole at Normal priority with no send while disconnected. If the
                // link is down, the helper's result decides what the caller sees.
                val writeDataResult = SendDataWholeHelper.sendRequest(
                    req = switchPresetEditModelReq,
                    isTestMode = false,
                    priority = PriorityEnum.Normal,
                    sendIfDisconnect = false,
                    doAfterSuccessForSendData = null,
                    isWholeOperation = true,
                    owner = null,
                )
                // The caller hears the result before local state changes. A Flutter handler that
                // runs synchronously inside callback still sees the old GameInfo.
                handleCommonRsp(writeDataResult, callback)
                // Local state moves to preset edit only when the device reports Success. A null
                // result or any other code leaves appGameInfo as it was.
                if (writeDataResult?.errCode === ResponseResultCodeEnum.Success) {
                    // A fresh GameInfo replaces the current one instead of editing it. Every field
                    // other than gameModel returns to its default, including any castType the
                    // earlier model had.
                    val gameInfo = GameInfo()
                    gameInfo.gameModel = GameModelEnum.GAME_PRESET_EDIT
                    // From here on, the UPDATE* branches above read this new gameModel when they
                    // choose between the cast and the non-cast form.
                    GameStateManager.appGameInfo = gameInfo
                }
            }

            else -> callback(Result.success(null))
        }
    }
}
