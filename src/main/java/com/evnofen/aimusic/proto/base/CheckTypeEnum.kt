/*
 * Lists checksum kinds, each with a numeric value and checksum length in bytes.
 */
package com.evnofen.aimusic.proto.base

enum class CheckTypeEnum(val value:Int,val desc:String,val length:Int) {
    Null(0,"没有校验码",0),
    CRC_16(1,"CRC-16/CMS",2),
    CRC_32(2,"CRC-32/ISO-HDLC",4),
    MD5(3,"MD5",16)
}
