/*
 * Defines Bluetooth report events as bean classes. Each bean names its event through commonEvCt
 * and builds and sends itself from a companion report function, which uses reportCommonStat. The
 * connect-result event also carries an optional code and message.
 */
package com.evnofen.aimusic.logstat

import app.tracking.PageNames
import com.evnofen.aimusic.base.track.LogServerStatBaseHelper

/**
 * 蓝牙相关日志上报
 */
object BlueToothLogServerStat : LogServerStatBaseHelper() {

    /**
     * 蓝牙连接-结果
     */
    class ih_buetooth_connect_result : LogServerCommonStatBean() {
        override val commonEvCt: String
            get() = PageNames.IH_BUETOOTH_CONNECT_RESULT

        companion object {
            /**
             * 上报蓝牙连接结果
             */
            fun report(code:Int?,msg:String?){
                val bean = ih_buetooth_connect_result()
                // Null arguments leave the fields null, and the bean is reported as is.
                bean.code = code
                bean.msg = msg
                reportCommonStat(bean)
            }
        }

        var code : Int? = null
        var msg : String? = null
    }

    /**
     * 蓝牙配网-去扫描
     */
    class ih_buetooth_connect_search : LogServerCommonStatBean() {
        override val commonEvCt: String
            get() = PageNames.IH_BUETOOTH_CONNECT_SEARCH

        companion object {
        /**
         * 上报去扫描事件
         */
        fun report(){
            // This bean sets no fields of its own before it is reported.
            val bean = ih_buetooth_connect_search()
            reportCommonStat(bean)
            }
        }
    }

}
