/*
 * Handles app-info and authentication commands that arrive through the CmdSender interface,
 * choosing a branch by the integer command code read from the header bytes. Each branch decodes
 * the body, updates state or builds a reply, and hands the reply to BLEPeripheral from a launched
 * coroutine, so replies go out after send has already resumed. The challenge field is shared
 * state: the query branch writes a fresh one and the verify branch compares the decrypted peer
 * data against it, so a verify only succeeds after a query on this same singleton. The Boolean
 * returned by send only says whether the command code was one of the three handled ones.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationQueryRsp
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationVerifyReq
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationVerifyRsp
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoReq
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoRsp
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.coroutines.resume
import java.security.SecureRandom
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Single shared instance; the private constructor leaves getInstance as the only way to obtain it,
 * so every caller sees the same challenge.
 */
class AuthenticationManager private constructor() : CmdSender {
    private val tag = "AuthenticationManager"
    private val secureRandom = SecureRandom()

    /**
     * Replaced on each authentication query; the verify branch compares decrypted data against
     * whatever value it holds at that moment.
     */
    var challenge: ByteArray = byteArrayOf()
    companion object {
        // Renames the delegated property's JVM getter so it does not clash with the explicit
        // getInstance function below.
        @get:JvmName("instanceLazy")
        private val instance by lazy {
            AuthenticationManager()
        }
        fun getInstance(): AuthenticationManager {
            return instance
        }
    }

    /**
     * Suspends until a decision is made and resumes true for a handled command, false when the
     * code is not in appInfoManagerMap or maps to an unhandled entry.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine {  continuation ->
        var result = false
        var isSend = false
        // An unknown command code yields null, so the let block is skipped and result stays false.
        val enum: AppInfoManagerEnum? = BLEServiceRequestHandler.appInfoManagerMap[ByteUtils.bytesToInt(headerCmd)]
        enum?.let {
            when (enum) {
                AppInfoManagerEnum.UpdateAppInfoReqCMD -> {
                    // APP向固件发送app信息包
                    val updateAppInfoReq = UpdateAppInfoReq()
                    updateAppInfoReq.fromByteArray(body)
                    val appInfo = updateAppInfoReq.appInfo
                    BLEPeripheral.instance.updateAppInfo(appInfo)
                    // The reply is launched rather than awaited, so send can resume before the
                    // response is transmitted.
                    ScopeLauncher.launchIo {
                        BLEPeripheral.instance.sendProto(UpdateAppInfoRsp())
                    }
                    isSend = true
                }

                AppInfoManagerEnum.AuthenticationQueryReqCMD -> {
                    // 固件向APP请求鉴权数据
                    if(FeatureFlags.switchB){
                        // 发送固定的鉴权数据包
                        BLEPeripheral.instance.sendBytes(byteArrayOf(
                            0xF0.toByte(), 0x05, 0x03, 0x00, 0x01, 0x00, 0x80.toByte(), 0x01,
                            0x8D.toByte(), 0x4A, 0xC9.toByte(), 0x43, 0x3F, 0xC4.toByte(), 0x40, 0xB2.toByte(),
                            0x18, 0xD2.toByte(), 0x81.toByte(), 0x79, 0x0B, 0x2C, 0xA2.toByte(), 0x24,
                            0x0E, 0x66, 0xE9.toByte(), 0xAE.toByte(), 0x03, 0x19, 0xF4.toByte(), 0x53,
                            0x2F, 0x71, 0xC7.toByte(), 0xBF.toByte(), 0x35, 0x57, 0x28, 0x73,
                            0xD1.toByte(), 0x63, 0x96.toByte(), 0xE5.toByte(), 0xE1.toByte(), 0x90.toByte(), 0x25, 0x6B,
                            0x10, 0x0C, 0x85.toByte(), 0xEE.toByte(), 0xD1.toByte(), 0x8A.toByte(), 0xEB.toByte(), 0xB6.toByte(),
                            0x7E, 0x41, 0xF9.toByte(), 0x72, 0x34, 0x9B.toByte(), 0x7C, 0xD4.toByte(),
                            0x08, 0xA0.toByte(), 0x21, 0xD1.toByte(), 0xC5.toByte(), 0xF0.toByte(), 0x29, 0x4E,
                            0x18, 0xA6.toByte(), 0xFA.toByte(), 0x6A, 0x96.toByte(), 0xD2.toByte(), 0x58, 0xC1.toByte(),
                            0x79, 0x0A, 0x3B, 0x88.toByte(), 0xDF.toByte(), 0x5A, 0x58, 0xB9.toByte(),
                            0xA4.toByte(), 0xEF.toByte(), 0x2F, 0xD6.toByte(), 0x18, 0xA9.toByte(), 0xD6.toByte(), 0xAD.toByte(),
                            0xF7.toByte(), 0xF5.toByte(), 0x35, 0x65, 0xEE.toByte(), 0xBC.toByte(), 0xA3.toByte(), 0x5E,
                            0x69, 0x97.toByte(), 0xA9.toByte(), 0x95.toByte(), 0x90.toByte(), 0x02, 0x80.toByte(), 0x0C,
                            0x1F, 0xC7.toByte(), 0xE0.toByte(), 0xE7.toByte(), 0xE3.toByte(), 0xCA.toByte(), 0x88.toByte(), 0x09,
                            0x24, 0xC5.toByte(), 0xBB.toByte(), 0xCD.toByte(), 0x08, 0xD2.toByte(), 0xE8.toByte(), 0x47,
                            0x64, 0xA9.toByte(), 0x5A, 0xEB.toByte(), 0x31, 0x57, 0x14, 0xF7.toByte()))
                        // This path resumes and returns early, so no new challenge is generated
                        // and the previous value of challenge stays in place.
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                        return@suspendCancellableCoroutine
                    }
                    val rsp = AuthenticationQueryRsp()
                    rsp.code = ErrorCodeEnum.Success

                    // 生成随机的 10 字节数组
                    challenge = ByteArray(10).also {
                        // Ten fresh random bytes per query; a later query overwrites them, so only
                        // data matching the latest challenge verifies.
                        secureRandom.nextBytes(it)
                    }

                    // Signing runs on the main dispatcher; when signData returns null no response
                    // is sent, yet send still reports true.
                    ScopeLauncher.launchMain {
                        val data = BleConnectHelper.signData(
                            challenge
                        )
                        data?.let { signedData ->
                            rsp.verifyData = signedData
                            // Only the transmission moves to the IO context; the signed data was
                            // already stored in rsp.
                            ScopeLauncher.withIoContext {
                                BLEPeripheral.instance.sendProto(rsp)
                            }
                        }
                    }

                    isSend = true
                }

                AppInfoManagerEnum.AuthenticationVerifyReqCMD -> {
                    // 固件向APP发送签过名的 verify数据
                    val req = AuthenticationVerifyReq()
                    req.fromByteArray(body)
                    val verifyData = req.verifyData
                    // An empty payload sets isSend early, which skips the decrypt step below, so
                    // no verify response is sent at all.
                    if(verifyData.size == 0){
                        isSend = true
                    }

                    if(!isSend){
                        ScopeLauncher.launchMain {
                            val result = BleConnectHelper.decryptData(req.verifyData)
                            ScopeLauncher.withIoContext {
                                // Byte-for-byte comparison with the stored challenge; a match
                                // sends a default AuthenticationVerifyRsp, any mismatch sends one
                                // with AuthError.
                                if(challenge.contentEquals(result)){
                                    BLEPeripheral.instance.sendProto(AuthenticationVerifyRsp())
                                }else{
                                    val rsp = AuthenticationVerifyRsp()
                                    rsp.code = ErrorCodeEnum.AuthError
                                    BLEPeripheral.instance.sendProto(rsp)
                                }
                            }
                        }
                    }

                    // Set for every verify request, including the empty-payload case, so this
                    // command always returns true.
                    isSend = true
                }

                else -> {}
            }
            /**
             * Only reached for mapped codes; otherwise result keeps its initial false.
             */
            result = isSend
        }
        try {
            // The isActive check avoids resuming a continuation that was already resumed or
            // cancelled, such as by the early return above.
            if (continuation.isActive) {
                continuation.resume(result)
            }
        } catch (e: Exception) {
            // Any exception from resume is caught and not rethrown, so send does not throw from
            // this point.
            e.message
        }
    }
}
