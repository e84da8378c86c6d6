/*
 * Server response codes, each with its numeric value and a message in des. Most messages are
 * Chinese user-facing text, and DeviceBindLimit reuses its own name as des.
 */
package com.elrinix.chang.newbase.service

enum class RespCode(val value: Int, val des: String) {
    FANS_GROUP_NOT_FANS_ERROR(9800024, "先成为主播粉丝再来哦~"),
    PARTYPK_HEARBEAT_LIMIT(10000011, "已触发过心动了"),
    PKSING_STATE_COMMIT(10001047, "过期的状态应答，房间状态不匹配指定操作状态"),
    PHOTOMV_COIN_ERROR(700000, "当前创作点不足"),
    V2M_COIN_ERROR(410010, "V2M当前创作点不足"),
    NEED_FOLLOW_ERROR(400206, "需关注房主才可点歌"),
    DeviceBindLimit(600007, "DeviceBindLimit")
}
