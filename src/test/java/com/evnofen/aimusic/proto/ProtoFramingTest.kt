package com.evnofen.aimusic.proto

import com.evnofen.aimusic.flutter.flutterChannel.CommonMessageCodec
import com.evnofen.aimusic.flutter.flutterChannel.EvnofenCommonChannel
import com.evnofen.aimusic.flutter.flutterChannel.NativeCommonChannel
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.*
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRsp
import com.evnofen.aimusic.proto.favorite.bean.FavoriteWifiRsp
import com.evnofen.aimusic.test.TestReq
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device protocol's command catalogue and a message read back from its own F0…F7 frame. */
@RunWith(RobolectricTestRunner::class)
class ProtoFramingTest {

    @Test
    fun deviceInfoRspRoundTrip() {
        val rsp = GetDeviceInfoRsp().apply {
            version = 0x0102; type = 3; typeNum = 4; sn = "SN-01"; protoVersion = 7
            utdid = "dev-9"; castType = 1; screenBrightLevel = 5; volumn = 60
        }
        // As the instrument sends it: cmd, code byte, body; the app reads the body after the code byte.
        val frame = ByteUtils.wrapFrame(rsp.cmd + rsp.codeByte + rsp.toByteArray())
        val back = GetDeviceInfoRsp().apply { fromByteArray(getDeviceProtoBody(frame).drop(1).toByteArray()) }
        assertEquals(listOf(0x0102, 3, 4, "SN-01", 7, "dev-9", 1, 5, 60),
            listOf(back.version, back.type, back.typeNum, back.sn, back.protoVersion, back.utdid,
                back.castType, back.screenBrightLevel, back.volumn))
    }

    @Test
    fun favoriteWifiReplyOfSevenBytesKeepsItsSeqId() {
        // Seven bytes cannot hold a seqId at bytes 4..7, so the reply keeps the one it was made with.
        val rsp = FavoriteWifiRsp()
        val seqId = rsp.seqId
        rsp.fromByteArray(ByteArray(7))
        assertEquals(seqId, rsp.seqId)
    }

    @Test
    fun everyCommandHasItsOwnCode() {
        val all = listOf(
            DeviceConfigCmdEnum::class, WifiSettingCmdEnum::class, FavoriteCmdEnum::class, MusicScoreCmdEnum::class,
            ChordCmdEnum::class, AppInfoManagerEnum::class, PresetManagerEnum::class, FirmwareUpgradeEnum::class,
            AiCreationEnum::class, ExceptionReportEnum::class, AiResEnum::class, AiPlayEnum::class,
            PressureConfigEnum::class, PresetEditEnum::class, CastModelPresetManagerEnum::class, TestCmdEnum::class,
            Test2CmdEnum::class,
        ).flatMap { e -> e.java.enumConstants.map { (it as Enum<*>).name to it.javaClass.getMethod("getCmd").invoke(it) as ByteArray } }
        assertTrue(all.all { it.second.size == 4 })
        assertEquals(all.size, all.map { ByteUtils.bytesToInt(it.second) }.toSet().size)
        // The opt byte is 1 for a response, 0 for a request (the last Req/Rsp in the name).
        assertTrue(all.all { (name, cmd) -> (cmd[3].toInt() == 1) == (Regex("Req|Rsp").findAll(name).last().value == "Rsp") })
    }

    @Test
    fun flutterProtoCheckGetsBackWhatItSent() {
        // The Dart page sends TestReq bytes; the app parses them and answers with them written again.
        val dart = DartExecutor()
        NativeCommonChannel.setUp(dart, EvnofenCommonChannel)
        val sent = TestReq().apply {
            userName = "ab"; shortId = "s1"; userId = 0x12345678; count = 7; status = 2; flag = 200
            nameList = mutableListOf("x"); idList = mutableListOf(-5); countList = mutableListOf(9)
            statusList = mutableListOf(3); flagList = mutableListOf(1, 255)
        }.toByteArray()
        var reply: List<*>? = null
        dart.handleMessageFromDart("dev.flutter.pigeon.NativeCommonChannel.testProto", CommonMessageCodec.encodeMessage(listOf(sent))) {
            reply = CommonMessageCodec.decodeMessage(it) as List<*>
        }
        assertArrayEquals(sent, reply!![0] as ByteArray)
    }
}
