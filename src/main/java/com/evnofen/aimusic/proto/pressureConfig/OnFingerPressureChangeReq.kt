/*
 * Carries a finger pressure change as a position and a value under OnFingerPressureChangeReqCMD;
 * toByteArray writes the two fields and fromByteArray reads them back from the same four-byte
 * order.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum

class OnFingerPressureChangeReq : CommonProtoBase() {
   val TAG = OnFingerPressureChangeReq::class.java.simpleName
   var position = 0
   var value = 0

   override fun getCmd(): ByteArray {
       return PressureConfigEnum.OnFingerPressureChangeReqCMD.cmd
   }

   override fun toByteArray(): ByteArray {
       // Order matters: fromByteArray reads position from bytes 0–1 and value from bytes 2–3, so
       // swapping these breaks the round trip.
       return byteArrayOf() + ByteUtils.shortToBytes(position) + ByteUtils.shortToBytes(value)
   }

   override fun fromByteArray(byteArray: ByteArray) {
       // Fewer than four bytes throws inside the try before either field is assigned, so both
       // keep their previous values.
       try {
           val newPosition = ByteUtils.bytesToInt(byteArrayOf(byteArray[0], byteArray[1]))
           val newValue = ByteUtils.bytesToInt(byteArrayOf(byteArray[2], byteArray[3]))
           position = newPosition
           value = newValue

       } catch (e: Exception) {
           e.toString()
       }
   }
}
