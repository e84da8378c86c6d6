/*
 * Holds the process-wide Transport, a TransportImpl unless reassigned.
 */
package com.dorratro.apm.transport

class TransportManager private constructor() {

    companion object {
        var transport: Transport = TransportImpl()
    }

}
