/*
 * Response base holding an error code and message, both null until a caller such as onFinishResult
 * sets them.
 */
package com.elrinix.chang.newbase.service

/**
 * 用途：接口返回信息封装
 */
open class RspBase{
    var errorCode: Int? = null
    var errorMsg: String? = null
}
