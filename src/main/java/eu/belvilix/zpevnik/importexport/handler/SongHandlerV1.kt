/*
 * Reads the older song export format through SAX. Each start tag resets the text buffer and may
 * open a song or playlist builder. The matching end tags copy the trimmed text into whichever
 * builders are open. A closing song tag hands the full song to the listener. The playlist goes out
 * as soon as its playlist_songs tag opens, and each playlist_song tag sends an id-only link with a
 * running order.
 */
package eu.belvilix.zpevnik.importexport.handler

import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.PlaylistBuilder
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.builder.textWithoutParsedChordProMeta
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.TextUtil
import org.xml.sax.Attributes
import java.util.regex.Pattern

class SongHandlerV1(listener: SyncListener<ServerId>): SongHandler(listener) {
    /**
     * Replaced by every start tag, so characters and end tags rely on a start tag having come
     * first.
     */
    private var contentBuilder: StringBuilder? = null

    private var song: SongBuilder? = null
    private var playlist: PlaylistBuilder<*>? = null

    /**
     * Order for the next playlist entry; it is reset to 0 when a playlist opens and increased for
     * each playlist_song.
     */
    private var playlistOrder = 0

    override fun characters(ch: CharArray, start: Int, length: Int) {
        contentBuilder!!.append(String(ch, start, length))
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        // Trimming drops every leading and trailing char up to the space code, so newlines and
        // tabs go as well as spaces.
        val s = contentBuilder.toString().trim { it <= ' ' }

        val song = this.song
        if(song != null) {
            // Tag names are lowercased before matching; when a song and a playlist are both open,
            // id and title are written to both.
            when(qName.lowercase()) {
                "songtext" -> song.text = textWithoutParsedChordProMeta(song, s)
                "id" -> song.id = s
                "title" -> song.name = s
                "youtube" -> song.youtube = s
                "step" -> song.step = s.toInt()
                "author" -> {
                    // An authorId read earlier wins; otherwise the id is derived from the author
                    // name.
                    if(song.authorId == null) {
                        song.authorId = TextUtil.createId(s)
                    }
                    song.authorName = s
                }
                "authorId".lowercase() -> song.authorId = s
                "groupname" -> {
                    // groupname only fills the author when no author name was read before it, but
                    // its bracket still sets the source.
                    if(song.authorName.isNullOrBlank()) {
                        if(song.authorId == null) {
                            song.authorId = TextUtil.createId(s)
                        }
                        song.authorName = s
                    }
                    // source type is given in square brackets inside the group name
                    val matcher = sourceTypePattern.matcher(s)
                    // For s = "Band [ live ]" the pattern captures " live ", which is trimmed to
                    // "live" and looked up; a failed or null lookup leaves the source unchanged.
                    if(matcher.find()) {
                        var type: SourceType? = null
                        try {
                            type = KnownSourceType[matcher.group(1).trim { it <= ' ' }]
                        } catch (e: Exception) {
                            // unknown source types are ignored
                        }
                        if(type != null) {
                            song.source = type
                        }
                    }
                }
                "song" -> {
                    // Clearing the song makes later song fields wait until the next song start
                    // tag.
                    listener.onSong(song.buildFull())
                    this.song = null
                }
                "bpm", "tempo", "metronome" -> song.bpmFromString(s)
                "length", "duration", "time" -> song.length = Duration.fromStringOrNull(s)
            }
        }

        val playlist = this.playlist
        if(playlist != null) {
            when(qName.lowercase()) {
                "id" -> playlist.id = s
                "title" -> playlist.name = s
                "playlist" -> this.playlist = null
            }
        }
    }

    override fun startElement(
            uri: String,
            localName: String,
            qName: String,
            attributes: Attributes
    ) {
        when(qName.lowercase()) {
            "song" -> song = SongBuilder()
            "playlist" -> {
                playlist = PlaylistBuilder()
                playlistOrder = 0
            }
            "playlist_songs" -> listener.onPlaylist(playlist!!.buildFull())
            "playlist_song" -> {
                // The entry is built only from its id and source_type attributes, and it becomes
                // the current song, so later end tags such as id or title write into it.
                val song = SongBuilder()
                song.id = attributes.getValue("id")
                val v = attributes.getValue("source_type")
                song.source = KnownSourceType[v]
                this.song = song
                val container = playlist!!.buildIdOnly()
                // The order starts at 0 in each playlist; for example, three entries get 0, 1 and
                // 2.
                listener.onSongAddedToPlaylist(PlaylistToSong(
                        container, this.song!!.buildIdOnly(), playlistOrder++
                ))
            }
        }

        // Because the buffer restarts here, an end tag sees only the text since the latest start
        // tag, not the text before nested children.
        contentBuilder = StringBuilder()
    }

    /**
     * Skips everything up to the first [ and captures what lies between it and the next ].
     */
    private val sourceTypePattern: Pattern = Pattern.compile("[^\\[]*\\[([^\\]]*)\\]")
}
