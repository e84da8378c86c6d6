/*
 * Shadows the instrument's GATT server. Each added service is attached to SimulatedInstrument
 * along with the server's callback, and notifications go to the central through
 * SimulatedInstrument. Closing a server whose services are all attached tells BleManager the
 * instrument was lost and then detaches it.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.BleManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGattServer;

/** The instrument's GATT server (the app's peripheral side) on the in-process radio. */
@Implements(BluetoothGattServer.class)
public class ShadowInstrumentGattServer extends ShadowBluetoothGattServer {
    @Implementation
    @Override
    protected boolean addService(BluetoothGattService service) {
        // The parent records the service first, so the check in close later finds it in
        // getServices.
        boolean added = super.addService(service);
        SimulatedInstrument.attach(getGattServerCallback(), service);
        return added;
    }

    @Implementation
    @Override
    protected void close() {
        // Checked before super.close runs. A server with no services counts as not attached, so
        // closing it reports no loss.
        boolean attached = !getServices().isEmpty() && SimulatedInstrument.services.containsAll(getServices());
        super.close();
        if (attached) {
            BleManager.getInstance().onInstrumentLost(19);
            SimulatedInstrument.detach();
        }
    }

    @Implementation
    protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
        // The characteristic's current value is what gets sent; the confirm flag is not passed on.
        return SimulatedInstrument.notifyCentral(device, characteristic, characteristic.getValue());
    }
}
