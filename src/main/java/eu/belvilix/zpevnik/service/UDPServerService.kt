/*
 * Keeps a UDP song receiver running in the background and offers helpers that broadcast songs and
 * commands over UDP. The receiver is kept in ZpevnikApplication.songReceiver rather than in the
 * service, so repeated starts see the same receiver. onStartCommand starts one only when none is
 * running, and onDestroy stops it and clears that shared slot. Sending does not depend on the
 * service: each send builds a BroadcastSender from the current settings and runs it on a new
 * thread.
 */
package eu.belvilix.zpevnik.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.broadcast.BroadcastSender
import app.broadcast.SongDisplayer
import app.broadcast.SongReceiver
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import java.io.IOException
import kotlin.concurrent.thread

class UDPServerService :
        Service() {

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun startReceiver() {
        val cur = currentReceiver()
        // A stored receiver that is neither alive nor running is dropped so a fresh one can be
        // made; one that is alive or running is kept.
        if (cur != null && !cur.isAlive && !cur.isRunning) {
            setReceiver(null)
        }

        //create receiver if none is active
        if (currentReceiver() == null) {
            val displayer = SongDisplayer(applicationContext, false)
            // The callback lets the receiver ask the local song service whether a given song
            // exists.
            val sr = SongReceiver(displayer, ZpevnikApplication.settings.udpPort) { song ->
                AbstractActivity.getLocalServiceFactory(applicationContext)
                        .songService.exists(song)
            }
            sr.start()
            // The receiver is stored only after start() returns, so an exception while creating or
            // starting it leaves the slot unchanged, and onStartCommand logs it.
            setReceiver(sr)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val cur = currentReceiver()
        if (cur != null) {
            try {
                // If stopReceiving throws, the exception is logged and the shared slot keeps the
                // old receiver, which startReceiver clears later once it is neither alive nor
                // running.
                cur.stopReceiving()
                setReceiver(null)
            } catch (e: Exception) {
                ZpevnikApplication.logException(e)
            }

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start while a receiver is running changes nothing; START_STICKY asks Android
        // to recreate the service if it is killed.
        if (isRunning()) return START_STICKY
        try {
            startReceiver()
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        }

        return START_STICKY
    }

    private fun currentReceiver() = ZpevnikApplication.songReceiver

    private fun setReceiver(receiver: SongReceiver?) {
        ZpevnikApplication.songReceiver = receiver
    }

    private fun isRunning(): Boolean {
        if (currentReceiver() != null && currentReceiver()!!.isRunning) return true
        return false
    }

    companion object {
        /**
         * A new sender is built for every send from the current settings, so a change to the UDP
         * port or address applies to the next send.
         */
        private fun sender() = ZpevnikApplication.settings.let { BroadcastSender(it.udpPort, it.udpAddress) }

        fun sendSong(context: Context, song: Song) {
            // Nothing is sent unless UDP broadcast is enabled in settings.
            if (ZpevnikApplication.settings.isUdpBroadcast) {
                sendSongInBackground(context, song)
            }
        }

        fun sendCommand(context: Context, songCommand: SongCommand) {
            if (ZpevnikApplication.settings.isUdpBroadcast) {
                sendCommandInBackground(context, songCommand)
            }
        }

        fun sendSongInBackground(context: Context, song: Song) {
            // Each send gets its own new thread, so the caller never blocks on the network and two
            // sends may finish in any order; an IOException is printed and logged, not rethrown.
            thread {
                try {
                    sender().send(song)
                } catch (e: IOException) {
                    e.printStackTrace()
                    ZpevnikApplication.logException(e)
                }
            }
        }

        fun sendCommandInBackground(context: Context, songCommand: SongCommand) {
            thread {
                try {
                    sender().sendCommand(songCommand)
                } catch (e: IOException) {
                    e.printStackTrace()
                    ZpevnikApplication.logException(e)
                }
            }
        }
    }

}
