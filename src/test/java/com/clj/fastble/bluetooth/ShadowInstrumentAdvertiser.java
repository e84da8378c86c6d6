package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/** The instrument's advertisement on the in-process radio. */
@Implements(BluetoothLeAdvertiser.class)
public class ShadowInstrumentAdvertiser extends ShadowBluetoothLeAdvertiser {
    @Implementation
    @Override
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        SimulatedInstrument.advertiseData = data;
        SimulatedInstrument.name = data.getIncludeDeviceName() ? BluetoothAdapter.getDefaultAdapter().getName() : null;
        super.startAdvertising(settings, data, callback);
    }

    @Implementation
    protected void stopAdvertising(AdvertiseCallback callback) {
        SimulatedInstrument.advertiseData = null;
    }
}
