/*
 * Lets the user start a Bluetooth server thread from a button and stops it when the screen is
 * cleaned up. Each tap builds a BluetoothServerThread from the default adapter and stores it in
 * serverThread, and onCleanup calls closeServer on whatever thread is stored there.
 */
package com.evnofen.aimusic.test

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.DebugPanelBinding
import unnamed.BluetoothServerThread

@Route(path = "/evnofen/blue_receive")
class BlueReceiveActivity:BaseActivity() {
    /**
     * Null until the first tap. After that it holds the latest thread, so both onCleanup and the
     * next tap can close it.
     */
    var serverThread: BluetoothServerThread? = null
    private val binding by viewBinding(DebugPanelBinding::bind)

    override fun onCleanup() {
        super.onCleanup()
        serverThread?.closeServer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_receive)
        binding.btnStart.setDefaultThrottledClickListener {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // Each tap closes the previous server thread, then creates and starts a new one in
            // serverThread, so only the latest one is running.
            serverThread?.closeServer()
            serverThread = BluetoothServerThread(bluetoothAdapter)
            serverThread?.start()
        }


    }

}
