/*
 * Names the Bluetooth command codes 0 to 20.
 */
package com.evnofen.aimusic.flutter.flutterChannel

enum class BluetoothCommnad(val raw: Int) {
    QUERYMIDI(0),
    UPDATEJOYSTICK1(1),
    UPDATEJOYSTICK2(2),
    UPDATEDRUM(3),
    UPDATEBASS(4),
    UPDATENOTE(5),
    SETUPPRESET(6),
    SWITCHAICREATIONMODEL(7),
    QUERYAICREATIONMODEL(8),
    UPDATEAICREATIONCONFIG(9),
    UPDATEAICREATIONRECOMMENDCHORD(10),
    PLAYAICREATIONCHORDREQ(11),
    UPDATEAICREATONDRIVING(12),
    SENDAISONGSYNC(13),
    CANCELAISONGDOWNLOAD(14),
    UPDATEMIDI(15),
    RESETAICREATIONRECOMMENDCHORD(16),
    QUERYDEVICEPRESET(17),
    PRESETRENAME(18),
    PRESETSETTOP(19),
    SWITCHPRESETEDITMODEL(20);
    companion object {
        /**
         * Linear search over values(); each raw value is distinct, so the result is the single
         * match, or null for codes such as -1 or 21.
         */
        fun fromRaw(raw: Int): BluetoothCommnad? {
            for (it in values()) {
                if (it.raw == raw) {
                    return it
                }
            }
            return null
        }
    }
}
