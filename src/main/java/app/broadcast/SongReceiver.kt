package app.broadcast

import com.google.gson.Gson
import app.json.GsonProvider
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface

/**
 * receiver of [Song], notifies via [callback] about received song
 */
class SongReceiver(
    private val callback: BroadcastCallback,
    private val port: Int = BroadcastSender.defaultPort,
    private val gson: Gson = GsonProvider().gson,
    private val exists: (Song) -> Boolean
) : Thread() {

    @Volatile
    private var running = true
    @Volatile
    private var socket: DatagramSocket? = null

    /**
     * @return all addresses of given interface except [InetAddress#isLoopbackAddress]
     */
    private fun interfaceAddresses(ni: NetworkInterface): Sequence<InetAddress> {
        val inetAddresses: java.util.Enumeration<InetAddress> = ni.inetAddresses
        return inetAddresses.iterator().asSequence().filter { !it.isLoopbackAddress }
    }

    /**
     * Runs on this receiver thread, so callbacks are not on the UI thread.
     */
    @Synchronized
    private fun handleMessage(data: ByteArray, fromLocalInterface: Boolean) {
        val message = decode(data)
        // Any message whose JSON text contains command_code is a command, and everything else is
        // parsed as a Song.
        if (message.contains("command_code")) {
            val command: SongCommand = gson.fromJson(message, SongCommand::class.java)
            callback.onCommand(command, fromLocalInterface)
        } else {
            val song = parseSong(message)
            callback.onSong(song, fromLocalInterface, exists(song))
        }
    }

    private fun isFromLocalInterface(packet: DatagramPacket): Boolean {
        val networkInterfaces: java.util.Enumeration<NetworkInterface> =
            NetworkInterface.getNetworkInterfaces()
        // True when the sender address equals a non-loopback address of this device, meaning our
        // own broadcast came back.
        return networkInterfaces.iterator().asSequence().flatMap { ni ->
            interfaceAddresses(ni)
        }.any { packet.address.sameAddress(it) }
    }

    fun parseSong(message: String): Song{
        return gson.fromJson(message, Song::class.java)
    }

    fun InetAddress.sameAddress(other: InetAddress): Boolean {
        // Compares raw bytes, so an IPv4 address and its IPv6-mapped form do not match.
        return address.contentEquals(other.address)
    }

    val isRunning: Boolean
        get() = running

    /**
     * receive from [socket] packet
     */
    private fun receiveOne(socket: DatagramSocket, packet: DatagramPacket, buffer: ByteArray) {
        try {
            socket.receive(packet) // blocking operation

            // need to keep message size when dispatching
            dispatch(packet, buffer)
        } catch (e: Exception) {
            // A bad packet is only logged, and the loop keeps receiving.
            logError(e)
        }
    }

    private fun truncate(message: ByteArray, length: Int): ByteArray {
        // With an 8092-byte buffer and a 120-byte packet this returns 120 bytes, leaving out bytes
        // left over from an earlier, longer message.
        val result = ByteArray(length) { 0 }
        System.arraycopy(message, 0, result, 0, length)
        return result
    }

    /**
     * stop receiving and [Thread.interrupt]
     */
    fun stopReceiving() {
        running = false
        // closing the socket ends a blocking receive, so the port is free for the next receiver
        socket?.close()
        interrupt()
    }

    override fun run() {
        val buffer = ByteArray(BroadcastSender.bufferSize)
        val packet = DatagramPacket(buffer, buffer.size)
        try {
            val socket = DatagramSocket(port).also { socket = it }
            // running starts true and is not set here, so a stop requested before the socket existed
            // is kept. It is checked only between receives, so stopReceiving takes effect once the
            // current receive returns.
            while (running) {
                receiveOne(socket, packet, buffer)
            }
            running = false
            socket.close()
        } catch (throwable: Throwable) {
            logError(throwable)
        } finally {
            running = false
        }
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * dispatch received [packet] with [buffer] to [callback]
     */
    private fun dispatch(packet: DatagramPacket, buffer: ByteArray) {
        // the buffer is longer than a shorter message, so it is truncated to the packet length
        handleMessage(truncate(buffer, packet.length), isFromLocalInterface(packet))
    }

    companion object {
        /**
         * decodes received [data] as UTF-8
         */
        fun decode(data: ByteArray): String {
            return String(data, Charsets.UTF_8)
        }
    }
}
