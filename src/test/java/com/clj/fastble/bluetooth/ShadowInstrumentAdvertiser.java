/*
 * Shadows the BLE advertiser. Starting an advertisement publishes its data and name on
 * SimulatedInstrument, names the remote device at SimulatedInstrument.MAC after that name, and
 * then reports success on the main looper. Stopping clears the published data.
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/** The instrument's advertisement on the in-process radio; the stack reports it started, as a phone's does. */
@Implements(BluetoothLeAdvertiser.class)
public class ShadowInstrumentAdvertiser extends ShadowBluetoothLeAdvertiser {
    @Implementation
    @Override
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        SimulatedInstrument.advertiseData = data;
        // The name is null when the advertisement leaves out the device name, so the remote device
        // is then left without a name.
        SimulatedInstrument.name = data.getIncludeDeviceName() ? BluetoothAdapter.getDefaultAdapter().getName() : null;
        // The phone's stack names the remote device after the name it advertises.
        ((ShadowBluetoothDevice) Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedInstrument.MAC)))
                .setName(SimulatedInstrument.name);
        // The parent shadow records the advertisement before the success callback is queued.
        super.startAdvertising(settings, data, callback);
        // Posted rather than called, so onStartSuccess runs only after startAdvertising has
        // returned and the test idles the main looper.
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartSuccess(settings));
    }

    @Implementation
    protected void stopAdvertising(AdvertiseCallback callback) {
        // Only the published data is cleared; SimulatedInstrument.name and the remote device's
        // name keep their last values.
        SimulatedInstrument.advertiseData = null;
    }
}
