package app.broadcast

import app.json.GsonProvider
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.toId
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InterfaceAddress
import java.net.NetworkInterface
import java.net.SocketException

/**
 * Broadcasts songs and commands on local network
 */
class BroadcastSender(
    private val port: Int = BroadcastSender.defaultPort,
    private val address: String? = null
) {

    /**
     * find broadcast address for [address]
     */
    private fun broadcastOf(address: InetAddress): InetAddress? {
        // the last interface address of the interface wins
        return try {
            // Keeps the broadcast of the last entry that has one (IPv6 entries have none), so this
            // is null only when no entry has one; the caller then falls back to 255.255.255.255.
            NetworkInterface.getByInetAddress(address).interfaceAddresses.fold(
                null as InetAddress?) { last: InetAddress?, interfaceAddr: InterfaceAddress ->
                interfaceAddr.broadcast ?: last
            }
        } catch (e: SocketException) {
            null //can't get broadcast address
        }
    }

    /**
     * get broadcast address
     */
    private fun broadcastAddress(): InetAddress {
        // the address set (runs and tests use 127.0.0.1), else the broadcast address of the local
        // network or, if not available, limited broadcast address
        address?.let { return InetAddress.getByName(it) }
        val localAddress = localAddress()
        val ip = if (localAddress != null) broadcastOf(localAddress) else null
        return ip ?: limitedBroadcastAddress()
    }

    /**
     * @return last non-loopback address of a wlan0, eth0 or ap0 interface or null if there is none
     */
    private fun localAddress(): InetAddress? {
        var address: InetAddress? = null
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    // The last match across all interfaces wins, and interfaces are matched by
                    // substring of the display name.
                    if (!inetAddress.isLoopbackAddress
                        && (intf.displayName.contains("wlan0")
                            || intf.displayName.contains("eth0")
                            || intf.displayName.contains("ap0")
                        )
                    ) {
                        address = inetAddress
                    }
                }
            }
        } catch (e: SocketException) {
            // keep the address found so far
        }
        return address
    }

    /**
     * send given [data] [count] times to [address]
     */
    private fun sendRepeatedly(data: ByteArray, socket: DatagramSocket, address: InetAddress, count: Int) {
        val packet = DatagramPacket(data, data.size, address, port)
        for (i in 0 until count) {
            socket.send(packet)
            // Sleeps after every send, the last one too, so 3 sends block the caller for about 300
            // ms.
            Thread.sleep(sendDelayMillis.toLong())
        }
    }

    /**
     * send [Song]
     */
    private fun sendSong(song: Song) {
        DatagramSocket().use { socket ->
            val broadcast = broadcastAddress()
            // Sends 3 song packets, then 2 and 2 id packets, 100 ms apart, which blocks for about 700
            // ms in all.
            sendSongPackets(song, socket, broadcast, songRepeats)
            val id = song.toId()
            sendIdPackets(id, socket, broadcast, idRepeats)
            sendIdPackets(id, socket,  broadcast, idTrailRepeats)
        }
    }

    private fun sendSongPackets(song: Song, socket: DatagramSocket, address: InetAddress, repeats: Int) {
        sendRepeatedly(encodeSong(song), socket, address, repeats)
    }

    private fun sendIdPackets(id: SongId, socket: DatagramSocket, address: InetAddress, repeats: Int) {
        sendRepeatedly(encodeId(id), socket, address, repeats)
    }

    /**
     * send command
     */
    fun sendCommand(command: SongCommand) {
        DatagramSocket().use { socket ->
            val broadcast = broadcastAddress()
            val data = encodeCommand(command)
            // UDP broadcast has no delivery guarantee, so each command goes out 3 times, and
            // SongDisplayer ignores the repeats by uid.
            sendRepeatedly(data, socket, broadcast, 3)
        }
    }

    /**
     * limited broadcast address
     */
    private fun limitedBroadcastAddress(): InetAddress {
        return  InetAddress.getByName("255.255.255.255")
    }

    /**
     * send song
     */
    fun send(song: Song) {
        sendSong(song.copy())
    }

    companion object {
        /**
         * SongReceiver listens on this same port by default, so both ends must agree on it.
         */
        val defaultPort = 10704
        /**
         * SongReceiver reads into a buffer of this size, so longer datagrams arrive cut off and
         * fail to parse as JSON.
         */
        val bufferSize = 8092
        private const val sendDelayMillis = 100
        private const val songRepeats = 3
        private const val idRepeats = 2
        private const val idTrailRepeats = 2

        private val gsonFactory = GsonProvider()
        val gson = gsonFactory.gson

        /**
         * UTF-8 here must match SongReceiver.decode.
         */
        fun encodeSong(song: Song) = gson.toJson(song).toByteArray(charset("UTF-8"))

        fun encodeCommand(command: SongCommand) = gson.toJson(command).toByteArray(charset("UTF-8"))

        fun encodeId(songId: SongId) = gson.toJson(songId).toByteArray(charset("UTF-8"))

    }

}
