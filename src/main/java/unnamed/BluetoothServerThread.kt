/*
 * Runs a one-shot Bluetooth RFCOMM server on its own thread. run opens a listening socket and
 * blocks until one client connects. It then closes the listener so no further client is accepted,
 * posts a status event on the default EventBus and echoes incoming data until the link ends.
 * closeServer can be called from another thread to stop the wait, because closing the listener
 * makes the blocking accept throw and run return.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import com.evnofen.aimusic.utils.ShortUuidParser
import java.io.IOException
import java.util.UUID
import events.MessageEvent
import org.greenrobot.eventbus.EventBus

class BluetoothServerThread(private val bluetoothAdapter: BluetoothAdapter) : Thread() {
    private var serverSocket: BluetoothServerSocket? = null
    private var connectedSocket: BluetoothSocket? = null

    fun closeServer() {
        try {
            serverSocket?.close()
            EventBus.getDefault().post(MessageEvent("蓝牙连接已关闭"))
        } catch (_: IOException) {
        }
    }

    private fun listenForConnections() {
        // Opening is skipped when a listener already exists; if opening throws, serverSocket stays
        // null and run returns without accepting.
        if (serverSocket != null) return

        try {
            serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(
                "MyBluetoothService", serviceUuid
            )
        } catch (_: IOException) {
        }
    }

    override fun run() {
        listenForConnections()

        // 在后台线程等待客户端连接
        try {
            do {
                connectedSocket = (serverSocket ?: return).accept()
            } while (connectedSocket == null)
        } catch (_: IOException) {
            return
        }

        try {
            serverSocket?.close()
        } catch (_: IOException) {
        }

        // 连接成功，通知主线程
        EventBus.getDefault().post(MessageEvent("蓝牙连接成功"))
        // 处理连接后的数据（例如：读写操作）
        handleConnection(connectedSocket!!)

    }

    private fun handleConnection(socket: BluetoothSocket) {
        // 处理数据交换
        try {
            val inputStream = socket.inputStream
            val outputStream = socket.outputStream

            // Each read returns at most 1024 bytes, which are decoded with the platform charset
            // and echoed back with a prefix. The loop ends when read returns -1 or throws, and the
            // socket is closed in either case.
            val buffer = ByteArray(1024)
            var bytes: Int

            while (inputStream.read(buffer).also { bytes = it } != -1) {
                val receivedMessage = String(buffer, 0, bytes)
                "收到消息：$receivedMessage"

                // 发送响应
                val responseMessage = "收到：$receivedMessage".toByteArray()
                outputStream.write(responseMessage)
            }
        } catch (_: IOException) {
        } finally {
            try {
                socket.close()
            } catch (_: IOException) {
            }
        }
    }

    companion object {
        private val serviceUuid: UUID = ShortUuidParser.parseShortUuid("1101")
    }
}
