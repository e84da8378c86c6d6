/*
 * Shadows the phone's GATT client so that service lookups read SimulatedInstrument.services, the
 * list the instrument's GATT server fills, instead of a discovered set.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The phone's GATT client: it discovers the services of the instrument on the in-process radio. */
@Implements(BluetoothGatt.class)
public class ShadowInstrumentGatt extends ShadowBluetoothGatt {
    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        // A new list is returned, so a caller changing it leaves the instrument's services as they
        // are.
        return new ArrayList<>(SimulatedInstrument.services);
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        // Linear search by UUID: the first matching service wins, and null means none matched.
        for (BluetoothGattService service : SimulatedInstrument.services) {
            if (service.getUuid().equals(uuid)) return service;
        }
        return null;
    }
}
