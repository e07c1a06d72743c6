/*
 * Writes songs and playlists into one UTF-8 XML file with root InetSongDb. Writing always runs in
 * this order: header, songs, playlists, closing root. Values go into CDATA sections, and each
 * nesting level is indented four spaces. The listener is told about each song and playlist once it
 * has been written.
 */
package app.xml

import app.settings.TextHelper
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class XmlExporter(private val listener: SyncListener<ServerId>) {

    /**
     * Runs inside startListener with the song and playlist counts, and returns the number of songs
     * passed in.
     */
    fun export(songs: List<Song>, playlists: List<PlaylistContainer<out ServerId>>, outputFile: File): Int {
        startListener(listener, songs.size, playlists.size) {
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            // FileOutputStream without append truncates any existing content. `use` flushes and
            // closes the whole writer chain, even when writing fails.
            BufferedWriter(
                OutputStreamWriter(
                    FileOutputStream(
                        outputFile
                    ), Charset.forName("UTF-8")
                )
            ).use { writer ->
                writeHeader(writer)
                // Songs must come before playlists, and the root must be closed last. Otherwise
                // the file is not well-formed.
                writeSongs(writer, songs)
                writePlaylists(writer, playlists)
                writeRootClose(writer)
            }
        }
        return songs.size
    }

    private fun writeRootClose(writer: BufferedWriter) = writeClosingTag(writer, "InetSongDb")

    private fun writeHeader(writer: BufferedWriter) {
        // Opens the root element, which stays open until writeRootClose.
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n<InetSongDb xmlns=\"http://zpevnik.net/InetSongDb.xsd\">")
        writer.write("\n")
    }


    private fun writePlaylists(writer: BufferedWriter, playlists: List<PlaylistContainer<out ServerId>>) {
        // With no playlists, no playlists element is written at all.
        if (playlists.isEmpty()) {
            return
        }
        writeOpenTag(writer, "playlists", emptyMap(), 1, true)
        playlists.forEach { playlistPlusSongs ->
            val songs = playlistPlusSongs.songs ?: throw IllegalStateException("songs not set for $playlistPlusSongs")
            writePlaylist(writer, playlistPlusSongs, songs, 2)
        }
        writeClosingTag(writer, "playlists", 1, true)
    }

    private fun writePlaylist(
        writer: BufferedWriter,
        playlistPlusSongs: PlaylistContainer<out ServerId>,
        songs: List<ServerId>,
        level: Int
    ) {
        writeOpenTag(writer, "playlist", emptyMap(), level, true)
        writeElement(writer, "ID", playlistPlusSongs.playlist.id, level + 1)
        writeElement(writer, "title", playlistPlusSongs.playlist.name, level + 1)
        writePlaylistSongs(writer, songs, level + 1)
        writeClosingTag(writer, "playlist", level, true)
        // The listener is notified only after the playlist's closing tag is written.
        listener.onPlaylist(playlistPlusSongs)
    }

    /*
            <playlist_songs>
                <playlist_song id='3490' source_type='songbook'/>
                <playlist_song id='7342' source_type='songlyrics'/>
                <playlist_song id='5421' source_type='chordsoverword'/>
                <playlist_song id='4280' source_type='chordsoverword'/>
            </playlist_songs>
     */
    private fun writePlaylistSongs(
        writer: BufferedWriter,
        songs: List<ServerId>,
        level: Int
    ) {
        writeOpenTag(writer, "playlist_songs", emptyMap(), level, true)
        // writeOpenTag runs with level 0 and no newline; the surrounding writeIndented supplies
        // the indent and newline, so each song takes one line.
        songs.forEach { song ->
            writeIndented(writer, level + 1, true) {
                // mapOf keeps insertion order, so id is written before source_type.
                writeOpenTag(
                    writer,
                    "playlist_song", mapOf(
                        //keep order id => source_type!!
                        "id" to song.id,
                        "source_type" to song.source.stringName,
                    ), selfClosed = true
                )
            }
        }
        writeClosingTag(writer, "playlist_songs", level, true)
    }

    private fun writeSong(writer: BufferedWriter, song: Song, level: Int) {
        // The song tag sits one level above its fields; writeSongs passes 2, so song is at level 1
        // and its fields at level 2.
        writeOpenTag(writer, "song", emptyMap(), level - 1, true)
        writeElement(writer, "ID", song.id, level)
        writeElement(writer, "lang", "cz", level)
        // A null text or author becomes an empty element. authorId and youtube are left out when
        // null, and step is left out when it is 0.
        writeElement(writer, "songtext", song.text ?: "", level)
        writeElement(writer, "author", song.authorName ?: "", level)
        if (song.authorId != null) {
            writeElement(writer, "authorId", song.authorId, level)
        }
        // The source name is wrapped in brackets, e.g. "[songbook]".
        writeElement(writer, "groupname", "[${song.source.stringName}]", level)
        writeElement(writer, "title", song.name, level)
        song.youtube?.let { youtubeId ->
            writeElement(writer, "youtube", youtubeId, level)
        }
        if (song.step != 0) {
            writeElement(writer, "step", song.step.toString(), level)
        }
        writeClosingTag(writer, "song", level - 1, true)
    }

    private fun writeOpenTag(
        writer: BufferedWriter,
        name: String,
        attrs: Map<String, String> = emptyMap(),
        level: Int = 0,
        inline: Boolean = false,
        selfClosed: Boolean = false
    ) {
        // Each attribute gets a leading space, so id "3490" and source "songbook" with selfClosed
        // produce <playlist_song id='3490' source_type='songbook' />.
        val attrsString = if (attrs.isEmpty()) ""
        else attrs.map { "${it.key}='${TextHelper.escapeXml(it.value)}'" }.joinToString(" ", " ", "")
        val selfClosedString = if (selfClosed) " /" else ""
        writeIndented(writer, level, inline) {
            writer.write("<$name$attrsString$selfClosedString>")
        }
    }

    /**
     * Writes four spaces per level before the block, e.g. eight for level 2. When inline is true
     * it ends the line with a newline.
     */
    fun writeIndented(writer: BufferedWriter, level: Int, inline: Boolean, block: (BufferedWriter) -> Unit) {
        repeat(level) {
            writer.write("    ")
        }
        block(writer)
        if (inline) {
            writer.write("\n")
        }
    }

    fun writeElement(writer: BufferedWriter, element: String, content: String, level: Int) {
        // The open tag is indented with no newline, and the closing tag uses level 0 plus a
        // newline, so the element sits on one line.
        writeOpenTag(writer, element, emptyMap(), level, false)
        writeCData(writer, content)
        writeClosingTag(writer, element, inline = true)
    }

    private fun writeClosingTag(writer: BufferedWriter, name: String, level: Int = 0, inline: Boolean = false) {
        writeIndented(writer, level, inline) {
            writer.write("</$name>")
        }
    }

    fun writeSongs(writer: BufferedWriter, songs: List<Song>) {
        songs.forEach { song ->
            try {
                // If a song fails, the listener gets the exception and it is rethrown, ending the
                // export.
                writeSong(writer, song, 2)
                listener.onSong(song)
            } catch (e: Exception) {
                listener.onException(e)
                throw e
            }
        }

    }

    /**
     * disable escaping
     */
    fun writeCData(writer: BufferedWriter, content: String) {
        // CDATA cannot contain "]]>", so each occurrence is split across two sections: "a]]>b"
        // becomes "<![CDATA[a]]]]><![CDATA[>b]]>", which reads back as "a]]>b".
        writer.write("<![CDATA[${content.replace("]]>", "]]]]><![CDATA[>")}]]>")
    }
}
