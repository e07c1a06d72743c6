/*
 * Runs a UDP listener on its own thread. Each datagram is received into a reused buffer and
 * trimmed to its length. It is then decoded as UTF-8 and parsed with Gson into either a
 * SongCommand or a Song. The result goes to the callback together with whether the sender is this
 * device. start() loops until terminate, while receiveSingle handles one datagram on a fresh
 * socket.
 */
package eu.belvilix.zpevnik.nearby.sync

import com.google.gson.Gson
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.json.ZpevnikGson
import eu.belvilix.zpevnik.util.charset.CharsetUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Arrays

class UDPServer(
        val callback: UDPServerCallback,
        val serverPort: Int = UDPClient.UDP_SERVER_PORT,
        val gson: Gson = ZpevnikGson().createGsonDontSerializeNulls(),
        val exists: (Song) -> Boolean)
    : Thread() {

    companion object {
        /**
         * Callers pass an array already cut to the datagram length, so no leftover buffer bytes
         * end up in the text.
         */
        internal fun getMessage(array: ByteArray): String {
            return String(array, CharsetUtil.UTF8)
        }
    }

    /**
     * Compares raw address bytes, so an IPv4 and an IPv6 address never match.
     */
    infix fun InetAddress.eq(other: InetAddress): Boolean {
        return Arrays.equals(this.address, other.address)
    }

    private fun ip4LoopbackIps(ni: NetworkInterface): Sequence<InetAddress> {
        val e = ni.inetAddresses
        return e.asSequence().filter { !it.isLoopbackAddress }
    }

    /**
     * Synchronized so callbacks from the run thread and from receiveSingle never overlap. A
     * message containing "command_code" anywhere becomes a SongCommand; any other becomes a Song
     * checked with exists.
     */
    @Synchronized private fun onData(bs: ByteArray, isSelf: Boolean) {
        val message = getMessage(bs)
        if (message.contains("command_code")) {
            val command = gson.fromJson(message, SongCommand::class.java)
            callback.onSongCommand(command, isSelf)
        } else {
            val decode = decode(message)
            callback.onSong(decode, isSelf, exists(decode))
        }
    }

    private fun onException(e: Throwable) {
        e.printStackTrace()
    }

    private fun onPacket(packet: DatagramPacket, bs: ByteArray) {
        onData(stripArray(bs, packet.length), packetToSelf(packet))
    }

    // true when the sender address is one of this device's own non-loopback addresses
    private fun packetToSelf(packet: DatagramPacket): Boolean {
        val isSelf = NetworkInterface.getNetworkInterfaces()
                .asSequence()
                .flatMap { ip4LoopbackIps(it) }
                .any { packet.address eq it }
        return isSelf
    }

    @Volatile
    var isKeepRunning = true
        private set

    @Volatile private var serverSocket: DatagramSocket? = null

    private fun receive(socket: DatagramSocket, packet: DatagramPacket, bs: ByteArray) {
        try {
            socket.receive(packet)
            onPacket(packet, bs)
        } catch (e: IOException) {
            onException(e)
        }
    }

    /**
     * The buffer is reused, so after a 300-byte datagram a 120-byte one leaves old bytes at
     * positions 120 to 299; copying only the first i bytes drops them.
     */
    private fun stripArray(bs: ByteArray, i: Int): ByteArray {
        val result = ByteArray(i)
        System.arraycopy(bs, 0, result, 0, i)
        return result
    }

    internal fun decode(message: String): Song {
        return gson.fromJson(message, Song::class.java)
    }

    fun receiveSingle() {
        val maxLen = UDPClient.MAX_UDP_DATAGRAM_LEN
        val bs = ByteArray(maxLen)
        val packet = DatagramPacket(bs, maxLen)
        DatagramSocket(serverPort).use { socket ->
            receive(socket, packet, bs)
        }
    }

    override fun run() {
        val maxLen = UDPClient.MAX_UDP_DATAGRAM_LEN
        val bs = ByteArray(maxLen)
        val packet = DatagramPacket(bs, maxLen)
        try {
            DatagramSocket(serverPort).use { socket ->
                serverSocket = socket
                // terminate clears this flag and closes the socket, which ends a blocked
                // socket.receive.
                while (isKeepRunning) {
                    // A RuntimeException, such as a Gson parse failure, is caught here so one
                    // malformed datagram does not end the loop.
                    try {
                        receive(socket, packet, bs)
                    } catch (e: RuntimeException) {
                        onException(e)
                    }
                }
                isKeepRunning = false
            }
        } catch (e: Throwable) {
            // Reached when the socket cannot be opened, e.g. the port is already bound.
            onException(e)
        } finally {
            isKeepRunning = false
        }
    }

    fun terminate() {
        // The flag is cleared before closing so the loop, woken by the failing receive, exits at
        // its next check.
        isKeepRunning = false
        serverSocket?.close()
        interrupt()
    }
}
