/*
 * Describes the device's full configuration response as a flat set of integer settings, and getCmd
 * binds it to its response command code. Every field starts at 0 and nothing in this class assigns
 * them, so they stay 0 until other code sets them.
 */
package com.evnofen.aimusic.proto.deviceManager.bean.deviceManager

import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum

/**
 * 获取配置内容详单
 * */
class GetDeviceCompleteInfoRsp  : CommonProtoRsp() {

    var keyModel = 0
    var yidiao = 0
    var drumTone = 0
    var drumRhythm = 0
    var bassTone = 0
    var bassRhythm :Int = 0
    var instrumentalReverberation = 0
    var humanReverberation = 0
    var drivingLever1 = 0
    var drivingLever2 = 0

    var divingLeverRhythm1 = 0
    var divingLeverRhythm2 = 0
    var autoAcc1 = 0
    var autoAcc2 = 0
    var bpm = 0
    var tonality = 0
    /**
     * The lowP, middleP, highP and key7P groups each hold seven numbered values, 1 through 7.
     */
    var lowP1 = 0
    var lowP2 = 0
    var lowP3 = 0
    var lowP4 = 0
    var lowP5 = 0
    var lowP6 = 0
    var lowP7 = 0
    var middleP1 = 0
    var middleP2 = 0
    var middleP3 = 0
    var middleP4 = 0
    var middleP5 = 0
    var middleP6 = 0
    var middleP7 = 0
    var highP1 = 0
    var highP2 = 0
    var highP3 = 0
    var highP4 = 0
    var highP5 = 0
    var highP6 = 0
    var highP7 = 0
    var key7P1 = 0
    var key7P2 = 0
    var key7P3 = 0
    var key7P4 = 0
    var key7P5 = 0
    var key7P6 = 0
    var key7P7 = 0
    var rgbBrightness = 0
    var singleModuleModel  = 0
    var singleModuleTone= 0
    var singleModuleToneBrightness = 0
    var stringToneOnOff = 0
    var totalVolumn = 0



    /**
     * Supplies the command code that tags this message.
     */
    override fun getCmd(): ByteArray {
        return DeviceConfigCmdEnum.GetDeviceCompleteInfoRspCMD.cmd
    }
}
