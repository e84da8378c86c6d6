/*
 * Names the opcode bytes req 0x00 and rsp 0x01, the last byte of each command code.
 */
package com.evnofen.aimusic.proto.cmd

/***
 * cmd的操作码
 */
enum class CmdOptEnum(
    val byte: Byte
) {
    req(0x00),
    rsp(0x01);
}
