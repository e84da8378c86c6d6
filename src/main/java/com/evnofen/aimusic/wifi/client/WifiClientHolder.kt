/*
 * Declares an empty singleton with no state or behavior.
 */
package com.evnofen.aimusic.wifi.client

object WifiClientHolder {

}
