/*
 * Drives BLEServiceRequestHandler as the instrument side of the link. Each test passes a request's
 * command bytes and payload to handlerRequest, then polls the frames the simulated central
 * received until the expected reply appears. Setup must run in order: enable the adapter, load the
 * command maps, start BLEPeripheral, and wait for advertising. Only then are the connected device
 * and the listener that fills frames set.
 */
package com.evnofen.aimusic.debug

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.debug.aires.AiResServerManager
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateReq
import com.evnofen.aimusic.solo.ai.AiResType
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.R
import com.evnofen.aimusic.test.ble.BleScanTestActivity
import com.evnofen.aimusic.test.proto.AiCreationTestActivity
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.cmd.*
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The phone plays the instrument; answers to BLEServiceRequestHandler's requests are caught at the link stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstrumentSimulatorTest {
    /**
     * Every non-null value the central listener receives, in arrival order; a CopyOnWriteArrayList
     * so the listener can add while a test is filtering it.
     */
    private val frames = CopyOnWriteArrayList<ByteArray>()

    @Before
    fun peripheral() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Loaded before the peripheral starts, so the maps exist before any request reaches
        // handlerRequest.
        BLEServiceRequestHandler.initCmdMaps()
        BLEPeripheral.instance.start()
        // Setup fails if advertising has not begun within waitFor's 200 rounds.
        assertTrue(waitFor { SimulatedInstrument.isAdvertising() })
        BLEPeripheral.instance.connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedInstrument.CENTRAL_MAC)
        // Null values are dropped; everything else is kept for answers() and the raw frame checks.
        SimulatedInstrument.central = SimulatedInstrument.Listener { _, value -> value?.let { frames.add(it) } }
    }

    /** Frames whose command header is cmd, without the F0/F7 framing, header and result byte. */
    private fun answers(cmd: ByteArray): List<ByteArray> = frames
        .filter { it.size > 5 && it.copyOfRange(1, 5).contentEquals(cmd) }
        .map { it.copyOfRange(6, it.size - 1) }

    /**
     * Each round idles the main looper for 20 ms of virtual time, checks, then sleeps 20 ms of
     * real time, so replies posted to the looper and replies arriving from another thread are both
     * seen. A false result means 200 rounds passed, at least about 4 seconds of real time.
     */
    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun deviceInfoReportsTheBrightnessTheAppSet() {
        val bright = UpdateScreenBrightLevelReq().apply { screenBrightLevel = 3 }
        // Read before any request, so the final assertion can show the brightness update left this
        // value as it was.
        val firmwareTarget = FirmwareUpgradeManager.getInstance().targetVersion
        BLEServiceRequestHandler.handlerRequest(DeviceConfigCmdEnum.UpdateScreenBrightLevelReqCMD.cmd, bright.toByteArray(), CharacteristicType.WriteWithRsp, 1)
        assertTrue(waitFor { answers(DeviceConfigCmdEnum.UpdateScreenBrightLevelRspCMD.cmd).isNotEmpty() })
        BLEServiceRequestHandler.handlerRequest(DeviceConfigCmdEnum.GetDeviceInfoReqCMD.cmd, ByteArray(0), CharacteristicType.WriteWithRsp, 2)
        assertTrue(waitFor { answers(DeviceConfigCmdEnum.GetDeviceInfoRspCMD.cmd).isNotEmpty() })
        // last() takes the newest reply if more than one arrived. answers() keeps bytes 6 up to
        // but not including the last byte, so a 10-byte frame yields 3 payload bytes for
        // fromByteArray.
        val info = GetDeviceInfoRsp().apply { fromByteArray(answers(DeviceConfigCmdEnum.GetDeviceInfoRspCMD.cmd).last()) }
        assertEquals(3, info.screenBrightLevel)
        // The firmware upgrade target is not where the brightness lives.
        assertEquals(firmwareTarget, FirmwareUpgradeManager.getInstance().targetVersion)
    }

    @Test
    fun bpmUpdateIsAnsweredAndKept() {
        val req = UpdateBpmReq().apply { bpm = 133 }
        BLEServiceRequestHandler.handlerRequest(DeviceConfigCmdEnum.UpdateBpmReqCMD.cmd, req.toByteArray(), CharacteristicType.WriteWithRsp, 4)
        assertTrue(waitFor { answers(DeviceConfigCmdEnum.UpdateBpmRspCMD.cmd).isNotEmpty() })
        // The value is checked where the handler keeps it, in PreinstallConfig, not in the reply.
        assertEquals(133, PreinstallConfig.getInstance().config.bpm)
    }

    @Test
    fun unknownDeviceConfigCommandGetsTheErrorReply() {
        // Answered as the app answers a command it doesn't know: same command, opt 1, CMDError.
        BLEServiceRequestHandler.handlerRequest(byteArrayOf(0x00, 0x7F, 0x7F, 0x00), ByteArray(0), CharacteristicType.WriteWithRsp, 5)
        val reply = byteArrayOf(0x00, 0x7F, 0x7F, 0x01, ErrorCodeEnum.CMDError.code.toByte())
        // Compares frame bytes 1 to 5, skipping the leading framing byte but keeping the result
        // byte that answers() would drop.
        assertTrue(waitFor { frames.any { it.size > 5 && it.copyOfRange(1, 6).contentEquals(reply) } })
    }

    @Test
    fun allSyncStateListsOnlyTheAskedResourceType() {
        // Ids starting c2s/c2m/p2s/p2m are AI songs, the others fingerstyle.
        AiResServerManager.downloadedMaterials.clear()
        // One id of each kind, so a fsai request's reply must name the first and not the second.
        AiResServerManager.downloadedMaterials["fs-0001"] = AiMaterialVO().apply { itemId = "fs-0001" }
        AiResServerManager.downloadedMaterials["c2s-0002"] = AiMaterialVO().apply { itemId = "c2s-0002" }
        val req = CheckAllSyncStateReq().apply { type = AiResType.fsai.type }
        BLEServiceRequestHandler.handlerRequest(AiResEnum.CheckAllSyncStateReqCmd.cmd, req.toByteArray(), CharacteristicType.WriteWithRsp, 3)
        // ISO-8859-1 maps each byte to one char, so ASCII ids inside binary payloads can be found
        // with contains.
        val sent = { frames.joinToString("|") { String(it, Charsets.ISO_8859_1) } }
        assertTrue(waitFor { sent().contains("fs-0001") })
        assertFalse(sent().contains("c2s-0002"))
    }

    @Test
    fun scanTestScreenFindsTheInstrument() {
        val screen = Robolectric.buildActivity(BleScanTestActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.btn_normal_scan).performClick()
        // Polled until the result text contains the simulated instrument's MAC, found while the
        // peripheral started in setup is advertising.
        assertTrue(waitFor { screen.findViewById<TextView>(R.id.tv_result).text.contains(SimulatedInstrument.MAC) })
    }

    @Test
    fun aiCreationKeySendsAChordInputFrame() {
        val screen = Robolectric.buildActivity(AiCreationTestActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.btnKey1).performClick()
        // Only the command header of the frame is checked, not its chord payload.
        assertTrue(waitFor { frames.any { it.size > 5 && it.copyOfRange(1, 5).contentEquals(AiCreationEnum.OnChordInputReqCMD.cmd) } })
    }
}
