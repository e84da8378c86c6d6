/*
 * Yields the without-response UUID by parsing a four-character short id with ShortUuidParser on
 * each invoke.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.utils.ShortUuidParser
import java.util.UUID

internal object WithoutRspCharacteristicUuid : () -> UUID {
    override operator fun invoke(): UUID = ShortUuidParser.parseShortUuid(String(charArrayOf('f', 'f', '0', '3')))
}
