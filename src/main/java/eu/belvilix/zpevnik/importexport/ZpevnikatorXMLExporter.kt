/*
 * Writes songs and playlists into one UTF-8 XML file under an InetSongDb root. export calls the
 * header, song, playlist and footer writers in that order, and every tag goes through tabAndWrap
 * for four-space indentation and optional line breaks. The listener hears of each song and
 * playlist as it is written and of any exception raised while writing a song.
 */
package eu.belvilix.zpevnik.importexport

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.sync.startListener
import eu.belvilix.zpevnik.util.TextUtil
import java.io.BufferedWriter
import java.io.File
import java.nio.charset.Charset

class ZpevnikatorXMLExporter(val listener: SyncListener<ServerId>) {
    /**
     * Writes four spaces per indent level, then whatever block writes, then a newline if asked;
     * indent 2 gives eight spaces, and indent 0 or less leaves the loop empty.
     */
    fun tabAndWrap(writer: BufferedWriter, indent: Int = 0, newLine: Boolean = false, block: BufferedWriter.() -> Unit) {
        for (i in 0..indent-1) {
            writer.write("    ")
        }
        block(writer)
        if (newLine) {
            writer.write("\n")
        }
    }

    fun writeCData(writer: BufferedWriter, content: String) {
        // a "]]>" inside the content would end the section early, so it is split over two sections
        writer.write("<![CDATA[${content.replace("]]>", "]]]]><![CDATA[>")}]]>")
    }

    /**
     * Start tag, CDATA content and end tag share one line, followed by a newline.
     */
    fun writeElementWithContent(writer: BufferedWriter, element: String, content: String, indent: Int = 1) {
        writeStartElement(writer, element, indent = indent)
        writeCData(writer, content)
        writeEndElement(writer, element, isNewLine = true)
    }

    fun writeSongs(writer: BufferedWriter, songs: List<Song>) {
        for (song in songs) {
            // A failing song is reported to the listener and rethrown, so the export stops there;
            // onSong only follows a complete write.
            try {
                writeSong(writer, song, 2)
                listener.onSong(song)
            } catch (e: Exception) {
                listener.onException(e)
                throw e
            }
        }
    }

    private fun writeEndElement(writer: BufferedWriter, element: String, indent: Int = 0, isNewLine: Boolean = false) {
        tabAndWrap(writer, indent, newLine = isNewLine) {
            writer.write("</${element}>")
        }
    }

    /**
     * Closes the root opened by writeHeader, with no indent and no trailing newline.
     */
    private fun writeFooter(writer: BufferedWriter) {
        writeEndElement(writer, "InetSongDb")
    }

    private fun writeHeader(writer: BufferedWriter) {
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n" +
                "<InetSongDb xmlns=\"http://zpevnik.net/InetSongDb.xsd\">")
        writer.write("\n")
    }

    private fun writePlaylist(writer: BufferedWriter, container: PlaylistContainer<out ServerId>, list: List<ServerId>, i: Int) {
        writeStartElement(writer, "playlist", indent = i, newLine = true)
        writeElementWithContent(writer, "ID", container.id, i + 1)
        writeElementWithContent(writer, "title", container.name, i + 1)
        writePlaylistSongs(writer, list, i + 1)
        writeEndElement(writer, "playlist", indent = i, isNewLine = true)
        listener.onPlaylist(container)
    }

    private fun writePlaylistSongs(writer: BufferedWriter, list: List<ServerId>, indent: Int) {
        writeStartElement(writer, "playlist_songs", indent = indent, newLine = true)
        list.forEach { song ->
            tabAndWrap(writer, newLine = true, indent = indent + 1) {
                // The outer tabAndWrap already supplies indent and newline, so the self-closed tag
                // is written with the default indent 0 and no newline.
                val attrs = mapOf("id" to song.id, "source_type" to song.source.stringName)

                writeStartElement(writer, "playlist_song", attrs, selfClose = true)
            }

        }
        writeEndElement(writer, "playlist_songs", indent = indent, isNewLine = true)
    }

    private fun writePlaylists(writer: BufferedWriter, playlists: List<PlaylistContainer<out ServerId>>) {
        // With no playlists the playlists element is left out entirely.
        if (playlists.isEmpty()) return
        writeStartElement(writer, "playlists", newLine = true, indent = 1)
        playlists.forEach { pl ->
            val songs = pl.songs ?: throw IllegalStateException("songs not set for $pl")
            writePlaylist(writer, pl, songs, 2)
        }
        writeEndElement(writer, "playlists", indent = 1, isNewLine = true)
    }

    private fun writeSong(writer: BufferedWriter, song: Song, i: Int) {
        writeStartElement(writer, "song", indent = i - 1, newLine = true)
        writeElementWithContent(writer, "ID", song.id, i)
        writeElementWithContent(writer, "lang", "cz", i)
        // Missing text or author still yields the element with empty CDATA, while a null authorId
        // or youtube and a zero step leave their elements out.
        writeElementWithContent(writer, "songtext", song.text ?: "", i)
        writeElementWithContent(writer, "author", song.authorName ?: "", i)
        song.authorId?.let { authorId -> writeElementWithContent(writer, "authorId", authorId, i) }
        writeElementWithContent(writer, "groupname", "[${song.source.stringName}]", i)
        writeElementWithContent(writer, "title", song.name, i)
        song.youtube?.let { writeElementWithContent(writer, "youtube", it, i) }
        if (song.step != 0) writeElementWithContent(writer, "step", song.step.toString(), i)
        writeEndElement(writer, "song", indent = i - 1, isNewLine = true)
    }

    private fun writeStartElement(writer: BufferedWriter, element: String, attrs: Map<String, String> = emptyMap(), indent: Int = 0, newLine: Boolean = false, selfClose: Boolean = false) {

        // Each attribute becomes key='value' with the value passed through
        // TextUtil.encodeAttribute; pairs are joined by spaces after one leading space, so two
        // attributes give " id='1' source_type='x'".
        val attrText = if (attrs.isEmpty()) "" else attrs.map { attr ->
            "${attr.key}='${TextUtil.encodeAttribute(attr.value)}'"
        }.joinToString(prefix = " ", postfix = "", separator = " ")
        val closure = if (selfClose) " /" else ""
        tabAndWrap(writer, indent = indent, newLine = newLine) {
            writer.write("<${element}${attrText}${closure}>")
        }
    }

    /**
     * Returns the number of songs handed in; the work runs inside listener.startListener with the
     * song and playlist counts.
     */
    fun export(songs: List<Song>, playlists: List<PlaylistContainer<out ServerId>>, outputFile: File): Int {
        return listener.startListener(songs.size, playlists.size) {
            // create a file if necessary
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }

            // write the file
            outputFile.bufferedWriter(Charset.forName("UTF-8")).use { writer ->
                writeHeader(writer)

                // write the content
                //  1. export songs
                writeSongs(writer, songs)
                //  2. export playlists
                writePlaylists(writer, playlists)

                writeFooter(writer)
            }
        }.let { songs.size }
    }
}
