/*
 * Posts alert cards to a webhook. sendCardMessage first calls refreshConfig, which reads the
 * cms_feishu_config JSON once and may replace feishuUrl or turn alertEnabled off. It then builds
 * an interactive card and enqueues an asynchronous POST whose outcome goes only to AlertCallback.
 * Nothing is returned to the caller. Errors while parsing the config, and while building or
 * enqueuing the request, are caught and dropped.
 */
package com.evnofen.aimusic.utils

import com.evnofen.aimusic.base.cms.ConfigFacade
import app.http.Callback
import app.http.HttpResponse
import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

object FeishuAlertReporter {

    /**
     * The webhook under the backend setting evnofen.backend (ApiConfig.getBaseUrl); overwritten by
     * the CMS "url" field on the first refresh.
     */
    var feishuUrl = ApiConfig.getBaseUrl() + "/alert/feishu"

    /**
     * This is set before the config is read, so a missing or malformed config is never read again
     * and later calls keep the current values.
     */
    private var initialized = false

    var alertEnabled = true

    fun refreshConfig() {
        if (!initialized) {
            initialized = true
        } else {
            return
        }
        val cmsJs = ConfigFacade.getConfigValue("cms_feishu_config")
        try {
            JSONObject(cmsJs).apply {
                if (this.has("url")) {
                    feishuUrl = getString("url")
                }
                if (this.has("enabled")) {
                    // Any present value other than the string "1" disables alerts, and a missing
                    // key leaves the current setting.
                    alertEnabled = getString("enabled") == "1"
                }
            }

        } catch (e: Exception) {
        }


    }

    /**
     * msgTitle goes into a lark_md element, so markup such as the default <at id=all></at> tag
     * stays markup, while msg goes into a plain_text element.
     */
    fun sendCardMessage(msg: String = "", msgTitle: String = "告警消息 <at id=all></at>") {
        refreshConfig()

        if (!alertEnabled) return
        val mainObj = JSONObject().apply {
            put("msg_type", "interactive")

            val cardObj = JSONObject().apply {
                put("config", JSONObject().apply {
                    put("wide_screen_mode", false)
                })
                put("elements", JSONArray().apply {
                    put(JSONObject().apply {
                        put("tag", "div")
                        put("text", JSONObject().apply {
                            put("content", msgTitle)
                            put("tag", "lark_md")
                        })
                    })
                    put(JSONObject().apply {
                        put("tag", "div")
                        put("text", JSONObject().apply {
                            put("content", msg)
                            put("tag", "plain_text")
                        })
                    })

                })
            }
            put("card", cardObj)

        }
        try {
            val request = RequestFactory.buildRequest(
                UserAgentHeaders.newPostJsonHeaders(
                    feishuUrl,
                    mainObj
                )
            )
            // enqueue returns at once, so the caller never waits on the network, and a failure
            // here is swallowed by the catch below.
            request.build().enqueue(AlertCallback())
        } catch (e: Exception) {
        }
    }


    class AlertCallback : Callback<String> {
        override fun onFailure(
            httpCode: Int,
            httpMessage: String?,
            exception: IOException?
        ) {
            val cause = exception?.message
            " httpMessage $httpMessage httpCode $httpCode exception $cause"
        }

        override fun onSuccess(data: String?) {
            "data $data"
        }

        /**
         * On a null response, Kotlin's toString yields the text "null" rather than throwing.
         */
        override fun parseResponse(response: HttpResponse?): String {
            return response.toString()
        }
    }

}
