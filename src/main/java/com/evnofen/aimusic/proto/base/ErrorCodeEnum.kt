/*
 * Defines result codes with numeric values and descriptions. CommonProtoBase writes only the low
 * byte of code, and it sets InnerSendError when a local send fails.
 */
package com.evnofen.aimusic.proto.base

/**
 * 错误信息，部分还有错误字符提示的，还是另起名字
 */
enum class ErrorCodeEnum constructor(val code:Int, val desc:String) {
    Success(0,"成功"),
    Fail(1,"未知错误"),
    LengthError(2,"数据长度不够，解析异常"),
    CheckError(3,"校验码校验失败"),
    UGzipError(4,"解压缩失败"),
    DecodeError(5,"解密失败"),
    JsonError(6,"json解析异常"),
    ParamError(7,"缺少必要参数"),
    ParamError2(8,"参数值异常、无效参数"),
    CmdError(9,"CMD命令号无法识别或不存在"),
    AuthError(10,"身份认证未通过"),
    CMDError(11,"命令号无法识别"),
    WifiError(12,"设备未连接Wifi，需要Wifi连接"),
    InnerError(13,"内部错误"),
    InnerSendError(14,"内部错误，发送失败"),
    test(15,"test"),
    ;
}
