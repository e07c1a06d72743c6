package eu.belvilix.zpevnik.nearby.sync

import com.google.gson.Gson
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.json.ZpevnikGson
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.charset.Charset

class UDPClient(val serverPort: Int = UDP_SERVER_PORT) {

    companion object {
        val UDP_SERVER_PORT = 10704
        val MAX_UDP_DATAGRAM_LEN = 8092
        /**
         * The pause follows every send, the last one included, so sending one datagram three times
         * blocks for about 300 ms.
         */
        private const val SLEEP_MS = 100
        /**
         * A full song is sent 3 times, and its id then goes out 2 + 2 = 4 times through two
         * separate calls.
         */
        private const val FULL_SEND_COUNT = 3
        private const val MED__SEND_COUNT = 2
        private const val LITE_SEND_COUNT = 2

        val zpevnikGson = ZpevnikGson()
        /**
         * One Gson shared by every instance, so all encode overloads serialize with the same
         * settings.
         */
        val gson: Gson = zpevnikGson.createGsonDontSerializeNulls()

        @JvmStatic
        fun main(args: Array<String>) {
            val s = SongBuilder().randomFields().buildFull()
            val c = SongCommand.autoScroll(s)
            UDPClient().broadcastCommand(c)
        }

        /**
         * Each overload turns its argument into JSON text and then into UTF-8 bytes that become
         * the datagram payload.
         */
        fun encode(song: Song) = gson.toJson(song).toByteArray(Charset.forName("UTF-8"))
        fun encode(song: SongId) = gson.toJson(song).toByteArray(Charset.forName("UTF-8"))
        fun encode(songCommand: SongCommand) = gson.toJson(songCommand).toByteArray(Charset.forName("UTF-8"))
    }


    /**
     * Keeps the broadcast of the last listed address that has one (IPv6 entries have none); a
     * SocketException also gives null.
     */
    private fun getBroadcast(address: InetAddress): InetAddress? {
        return try {
            val networkInterface = NetworkInterface.getByInetAddress(address)
            var broadcast: InetAddress? = null
            for (t in networkInterface.interfaceAddresses) {
                broadcast = t.broadcast ?: broadcast
            }
            broadcast
        } catch (_: SocketException) {
            null
        }
    }

    /**
     * The limited broadcast is used when no interface address was found or that address yields no
     * broadcast.
     */
    private fun getBroadcastAddress(): InetAddress {
        val ipAddress = getIpAddress()
        val broadcast = ipAddress
                ?.let { getBroadcast(it) }
        return broadcast ?: getGlobalBroadcastAddress()
    }

    private fun getGlobalBroadcastAddress() = InetAddress.getByName("255.255.255.255")

    /**
     * The scan keeps the last matching non-loopback address in enumeration order. It gives null if
     * none matches or if listing the interfaces throws SocketException.
     */
    private fun getIpAddress(): InetAddress? {
        var ipAddress: InetAddress? = null
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()

                val inetAddresses = networkInterface.inetAddresses

                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()

                    // This is a substring test on the display name, so a name such as "swlan0"
                    // also qualifies.
                    if (!inetAddress.isLoopbackAddress &&
                            ("wlan0" in networkInterface.displayName ||
                            "eth0" in networkInterface.displayName ||
                            "ap0" in networkInterface.displayName)) {
                        ipAddress = inetAddress
                    }
                }
            }

        } catch (_: SocketException) {
        }
        return ipAddress
    }

    /**
     * One packet object is reused for every repeat, and each send is followed by a SLEEP_MS pause.
     */
    private fun sendData(data: ByteArray, socket: DatagramSocket, targetAddress: InetAddress, sendCount: Int = 1) {
        val packet = DatagramPacket(data, data.size, targetAddress, serverPort)
        repeat(sendCount) {
            socket.send(packet)
            Thread.sleep(SLEEP_MS.toLong())
        }
    }


    private fun sendMessage(song: Song) {

        // A single socket serves all three phases, and use closes it even when a send throws.
        DatagramSocket().use { datagramSocket ->
            val broadcastAddress = getBroadcastAddress()

            sendSong(song, datagramSocket, broadcastAddress, FULL_SEND_COUNT)

            // After the full song, the SongId form from toId is sent in two bursts of two.
            val lite = song.toId()
            sendSong(lite, datagramSocket, broadcastAddress, MED__SEND_COUNT)
            sendSong(lite, datagramSocket, broadcastAddress, LITE_SEND_COUNT)
        }
    }

    private fun sendSong(song: Song, datagramSocket: DatagramSocket, broadcastAddress: InetAddress, sendCount: Int) {
        val buffer = encode(song)
        sendData(buffer, datagramSocket, broadcastAddress, sendCount)
    }

    private fun sendSong(song: SongId, datagramSocket: DatagramSocket, broadcastAddress: InetAddress, sendCount: Int) {
        val buffer = encode(song)
        sendData(buffer, datagramSocket, broadcastAddress, sendCount)
    }

    /**
     * The command is sent three times, and socket and send errors propagate to the caller.
     */
    fun broadcastCommand(songCommand: SongCommand) {
        DatagramSocket().use { sock ->
            val broadcastAddress = getBroadcastAddress()

            val buffer = encode(songCommand)
            sendData(buffer, sock, broadcastAddress, 3)
        }

    }

    fun broadcastSong(song: Song) {
        // The call blocks the caller for 3 + 2 + 2 = 7 sends at 100 ms each, at least 700 ms.
        sendMessage(song.copy())
    }

}
