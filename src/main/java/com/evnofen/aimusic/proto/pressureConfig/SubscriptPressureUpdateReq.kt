/*
 * Turns pressure update subscription on or off through a single isOpen byte sent under
 * SubscriptPressureUpdateReqCMD.
 */
package com.evnofen.aimusic.proto.pressureConfig

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum

class SubscriptPressureUpdateReq : CommonProtoBase() {
   val TAG = SubscriptPressureUpdateReq::class.java.javaClass


   override fun getCmd(): ByteArray {
       return PressureConfigEnum.SubscriptPressureUpdateReqCMD.cmd
   }

   override fun toByteArray(): ByteArray {
       val ret = ByteArray(1)
       // toByte keeps only the low eight bits and fromByteArray sign-extends, so 200 comes back as
       // -56, while 0 and 1 round-trip unchanged.
       ret[0] = isOpen.toByte()
       return ret
   }

   override fun fromByteArray(byteArray: ByteArray) {
       if (byteArray.isNotEmpty()) {
           isOpen = byteArray[0].toInt()
       }
   }

   private var isOpen: Int = 0

   fun isOpen(): Int{
       return isOpen
   }
   fun setOpen(isOpen: Int) {
       this.isOpen = isOpen
   }

}
