/*
 * Builds a song with random fields, wraps it in an auto-scroll command, broadcasts that command
 * over UDP, then prints OK.
 */
package eu.belvilix.zpevnik.nearby.sync

import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.builder.SongBuilder

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        val s = SongBuilder().randomFields().buildFull()
        val c = SongCommand.autoScroll(s)
        UDPClient().broadcastCommand(c)
        println("OK")
    }
}
