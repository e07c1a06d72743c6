/*
 * Builds songs and playlist memberships from an XML song database and reports them to the
 * SyncListener. A song start opens a SongBuilder that child elements fill as they close, and the
 * song end emits it. Inside a playlist, closing id and title elements fill a PlaylistBuilder, and
 * the playlist_songs start emits that playlist. Each playlist_song start then emits a
 * PlaylistToSong with a running position.
 */
package app.xml2

import eu.belvilix.zpevnik.sync.SyncListener
import app.settings.TextHelper
import app.song.builder.PlaylistBuilder
import app.song.builder.SongBuilder
import app.song.builder.filterLines
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.bo.parseDuration
import org.xml.sax.Attributes
import java.util.regex.Pattern

class SongXmlHandler(listener: SyncListener<ServerId>): ErrorForwardingHandler(listener) {
    private var currentSong: SongBuilder? = null
    private var currentPlaylist: PlaylistBuilder<ServerId>? = null
    // collects the character data read since the last start tag
    private var textBuffer: StringBuilder? = null
    /**
     * Zero-based position for each playlist_song of the current playlist, reset when a playlist
     * opens.
     */
    private var songPosition = 0
    /**
     * Group 1 is the text inside the first square-bracket pair, so "Band [local]" yields "local".
     */
    private val bracketPattern = Pattern.compile("[^\\[]*\\[([^\\]]*)\\]")

    override fun endElement(uri: String, localName: String, qName: String) {
        // Drops leading and trailing spaces and control characters, that is, every character up to
        // ' '.
        val textBuffer = textBuffer.toString().trim { it <= ' ' }
        // This block and the playlist block both run on one end event, so an id or title closing
        // while both builders are open sets both.
        if (null != currentSong) {
            // Tag names match case-insensitively, so "authorId".lowercase() matches "authorid".
            when (qName.lowercase()) {
                "songtext" -> currentSong!!.text = currentSong!! filterLines textBuffer
                "id" -> currentSong!!.id = textBuffer
                "title" -> currentSong!!.name = textBuffer
                "author" -> {
                    // The slug is only a fallback: an authorId element closing later replaces it.
                    if (null == currentSong!!.authorId) {
                        currentSong!!.authorId = TextHelper.slugify(textBuffer)
                    }
                    currentSong!!.authorName = textBuffer
                }
                "authorId".lowercase() -> currentSong!!.authorId = textBuffer
                "groupname" -> {
                    // groupname fills the author only when no non-blank author name has been read;
                    // the bracketed source ("Band [local]") is no part of the name.
                    val groupName = textBuffer.substringBefore('[').trim()
                    if (null == currentSong!!.authorName
                        || currentSong!!.authorName!!.isBlank()
                    ) {
                        if (null == currentSong!!.authorId) {
                            currentSong!!.authorId = TextHelper.slugify(groupName)
                        }
                        currentSong!!.authorName = groupName
                    }
                    val matcher = bracketPattern.matcher(textBuffer)
                    // Without a bracket pair the song source stays as it was.
                    if (matcher.find()) {
                        var type: SourceType?
                        try {
                            // A thrown lookup and a null result both leave the source unchanged.
                            type = KnownSourceType.get(matcher.group(1).trim { it <= ' ' })
                        } catch (ex: Exception) {
                            type = null
                        }
                        if (null != type) {
                            currentSong!!.source = type
                        }
                    }
                }
                "song" -> {
                    // Clearing the builder stops later id or title end events from writing into a
                    // song already emitted.
                    listener.onSong(currentSong!!.build())
                    currentSong = null
                }
                "bpm", "tempo", "metronome" -> {
                    currentSong!!.parseBpm(textBuffer)
                }
                "length", "duration", "time" -> {
                    currentSong!!.length = parseDuration(textBuffer)
                }
                "youtube" -> currentSong!!.youtube = textBuffer
                "step" -> currentSong!!.step = Integer.parseInt(textBuffer)
            }
        }
        if (null != currentPlaylist) {
            when (qName.lowercase()) {
                "id" -> currentPlaylist!!.id = textBuffer
                "title" -> currentPlaylist!!.name = textBuffer
                "playlist" -> currentPlaylist = null
            }
        }
    }

    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        attributes: Attributes
    ) {
        when (qName.lowercase()) {
            "song" -> currentSong = SongBuilder()
            "playlist" -> {
                currentPlaylist = PlaylistBuilder()
                songPosition = 0
            }
            "playlist_song" -> {
                // The new builder becomes currentSong, so any child elements of playlist_song fill
                // it. The PlaylistToSong below uses only the id and source read from the
                // attributes.
                SongBuilder().apply {
                    id = attributes.getValue("id")
                    source = KnownSourceType.get(attributes.getValue("source_type"))

                    currentSong = this
                }
                // This needs an open playlist, or currentPlaylist!! throws. The post-increment
                // gives the first song 0 and the second 1.
                val playlistToSong = PlaylistToSong(currentPlaylist!!.toPlaylistWithIds(), currentSong!!.buildSongId(), songPosition++)
                listener.onSongAddedToPlaylist(playlistToSong)
            }
            "playlist_songs" -> {
                // The playlist is emitted when its song list opens, so it carries only the id and
                // title that closed before this tag.
                listener.onPlaylist(currentPlaylist!!.toFullyLoadedPlaylist())
            }
        }
        textBuffer = StringBuilder()
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended.
        textBuffer!!.append(String(ch, start, length))
    }
}
