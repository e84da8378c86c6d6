/*
 * Login and logout outcome codes; value is written to AccountEntity.loginStatus and reported as
 * the logout source.
 */
package com.evnofen.aimusic.account

enum class LoginStatusEnum(val value: Int, val desc: String) {

    LOGIN_STATUS_SUCCESS(1, "登陆成功"),

    LOGIN_STATUS_FIAL(2, "登陆失败"),

    LOGIN_STATUS_CANCEL(3, "取消登陆"),

    LOGIN_STATUS_IS_VALID(4, "登陆态有效"),

    LOGIN_STATUS_NOT_VALID(5, "登陆态无效"),

    LOGOUT_STATUS_LOCAL(8, "本地登出"),

    LOGOUT_STATUS_SUCCESS(9, "服务端登出"),

    LOGOUT_STATUS_FIAL(10, "服务端登出失败"),

}
