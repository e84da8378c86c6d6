/*
 * Sends tracking events built from serializable bean objects through LogServer. A
 * LogServerCommonStatBean subclass names its event in commonEvCt. reportCommonStat passes that
 * name and the bean's params to LogServer.logSpmStat. params is rebuilt on every read.
 */
package com.evnofen.aimusic.base.track

import app.tracking.LogServer
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import java.io.Serializable
import java.lang.reflect.Type

abstract class LogServerStatBaseHelper {
    /**
     * 埋点上报方法
     */
    fun reportCommonStat(logServerStateBaseBean: LogServerCommonStatBean) {
        LogServer.logSpmStat(logServerStateBaseBean.commonEvCt, "19999", null, null, logServerStateBaseBean.params)
    }

    /**
     * 日志bean不含spm码只含evCt
     */
    abstract class LogServerCommonStatBean : LogServerStateBaseBean() {
        abstract val commonEvCt: String
        override val SPMDef: String
            get() = ""
    }

    abstract class LogServerStateBaseBean : Serializable {
        val params: Map<String, String>
            get() {
                // Gson serializes the bean's backing fields, so getter-only properties such as
                // SPMDef do not appear in the resulting map.
                val json = Gson().toJson(this)
                val type: Type = Map::class.java
                val map: Map<String, String> = JSON.parseObject<Map<String, String>>(json, type)
                return map
            }
        abstract val SPMDef: String
        open val evCt: String
            get() = ""
    }
}
