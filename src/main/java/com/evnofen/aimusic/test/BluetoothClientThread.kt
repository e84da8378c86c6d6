/*
 * Opens an RFCOMM client connection to a Bluetooth device on the serial-port UUID and exchanges
 * one message on a worker thread. run creates the socket, cancels discovery, connects, sends a
 * greeting, then reads one chunk. All three steps share the socket field, so sendMessage and
 * receiveMessage need createSocket to have set it first.
 */
package com.evnofen.aimusic.test

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.util.Log
import com.evnofen.aimusic.utils.ShortUuidParser
import java.io.IOException
import java.util.UUID

class BluetoothClientThread(private val device: BluetoothDevice) : Thread() {
    companion object {
        // SPP UUID (标准串口协议UUID)
        private val sppUuid: UUID = ShortUuidParser.parseShortUuid("1101")
    }

    private var socket: BluetoothSocket? = null

    // 创建Socket（耗时操作，在子线程中调用）
    @SuppressLint("MissingPermission")
    fun createSocket() {
        // Repeated calls keep the first socket; if creation threw, the field stays null and run
        // skips connecting.
        if (socket != null) return
        try {
            socket = device.createRfcommSocketToServiceRecord(sppUuid)
        } catch (e: IOException) {
            // 创建失败时socket保持为空
        }
    }

    fun receiveMessage() {
        try {
            val input = socket!!.inputStream
            val buffer = ByteArray(1024)
            // One read returns at most 1024 bytes, so a longer message is only partly read.
            val bytesRead = input.read(buffer)
            // 连接已关闭，没有可读的消息
            if (bytesRead < 0) return
            val message = String(buffer, 0, bytesRead)
        } catch (e: IOException) {
        }
    }

    fun sendMessage(message: String) {
        try {
            val output = socket!!.outputStream
            output.write(message.toByteArray())
        } catch (e: IOException) {
            Log.e("BluetoothClientThread", "Failed to send message", e)
            // Once closed, the receiveMessage call that follows in run gets an IOException and
            // returns.
            runCatching { socket?.close() }
        }
    }

    @SuppressLint("MissingPermission")
    override fun run() {
        // 创建 Socket（子线程）
        createSocket()

        // 取消扫描（子线程）
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery()

        // 连接服务端（子线程，耗时操作）
        socket?.use {
            try {
                // use closes the socket when this block exits, whether or not connect succeeded.
                it.connect()
                val deviceName = device.name
                // 连接成功后，发送消息
                sendMessage("你好，蓝牙服务端！")
                // 接收服务端消息
                receiveMessage()
            } catch (e: IOException) {
                // 连接失败
                Log.e("BluetoothClientThread", "Failed to connect to device", e)
                try {
                    it.close()
                } catch (closeException: IOException) {
                }
            }
        }
    }

}
