/*
 * Builds the URLs of the legal and info pages by appending a fixed path to ApiConfig's base URL.
 * The base URL is read on every call, so a changed base URL is picked up. One lazily created
 * shared instance serves all callers.
 */
package com.evnofen.aimusic.features.webview

import app.network.ApiConfig

class WebUrlHelper private constructor() {
    companion object {
        val instance: WebUrlHelper by lazy {
            WebUrlHelper()
        }
    }

    fun getTermOfServiceUrl(): String {
        return ApiConfig.getBaseUrl() + "/terms/term_of_service"
    }

    fun getPrivacyPolicyUrl(): String {
        return ApiConfig.getBaseUrl() + "/terms/privacy_policy"
    }

    fun getChildrenInfoProtectionUrl(): String {
        return ApiConfig.getBaseUrl() + "/terms/children_info_protection"
    }

    fun getShareListUrl(): String {
        return ApiConfig.getBaseUrl() + "/terms/share_list"
    }

    fun getUserInfoListUrl(): String {
        return ApiConfig.getBaseUrl() + "/terms/user_info_list"
    }

}
