package com.evnofen.aimusic.proto.chord.bean

import helper.Crc32Helper

/**
 *@描述      重新开始对象，传id数据
 */
@Crc32Helper
class RestartBean {
    var id: String? = null
}
