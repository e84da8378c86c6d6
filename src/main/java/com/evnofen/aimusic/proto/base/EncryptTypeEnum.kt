/*
 * Numbers the combinations of encryption and compression, each with a description.
 */
package com.evnofen.aimusic.proto.base

enum class EncryptTypeEnum constructor(val value:Int,val desc:String) {
    NO_ENCRYPT_NO_GZIP(0,"没加密没压缩"),
    ENCRYPT_NO_GZIP(1,"有加密没压缩"),
    NO_ENCRYPT_GZIP(2,"没加密有压缩"),
    ENCRYPT_GZIP(3,"有加密有压缩"),
    ;
}
