/*
 * Holds two string constants tied to a user-ID query error and a save error.
 */
package com.evnofen.aimusic.apm

object ErrorKeys {

    //查询用户ID错误
    val queryIdErrorKey = "queryIdErrorMeDetail"

    //保存错误
    val saveErrorKey = "newsd_save_error"

}
