/*
 * Builds the protobuf type URL that Trace sends with each metric, by joining a fixed prefix, the
 * package and the message name.
 */
package com.dorratro.apm.util

class Proto {

    companion object {
        fun getTypeUrl(packageName: String,className: String): String {
            // E.g. ("dorratro.appinsight.perf.v1alpha", "MetricInfo") gives
            // type.googleapis.com/dorratro.appinsight.perf.v1alpha.MetricInfo.
            return "type.googleapis.com/$packageName.$className"
        }
    }

}
