/*
 * Song import driven by SimpleSax callbacks. It keeps the text received since the latest start
 * tag. On end tags inside an open song it copies that text into the song builder and hands the
 * finished song to the listener when the song tag closes. Unlike the SAX handlers, it does not
 * trim text, does not build playlists and marks every song with a groupname as local. Parser
 * errors go to the listener, which defaults to an EmptySyncListener.
 */
package eu.belvilix.zpevnik.importexport.handler

import eu.belvilix.zpevnik.bo.Duration
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.PlaylistBuilder
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.builder.textWithoutParsedChordProMeta
import eu.belvilix.zpevnik.sync.EmptySyncListener
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.TextUtil

class SongSimpleSaxHandler(val listener: SyncListener<ServerId> = EmptySyncListener()) : SimpleSax {
    private var contentBuilder: String? = null

    private var song: SongBuilder? = null
    private var playlist: PlaylistBuilder<*>? = null

    private var playlistOrder = 0

    /**
     * Throws if read before any start tag or characters call, because the text stays null until
     * then.
     */
    val content: String
        get() = contentBuilder!!

    override fun startDocument() {
    }

    override fun endDocument() {
    }

    override fun characters(text: String) {
        // Chunks are appended; each start tag resets the text, so an end tag sees the whole text
        // received since the last start tag.
        contentBuilder = (contentBuilder ?: "") + text
    }

    override fun endElement(name: String) {
        val song = this.song
        if(song != null) {
            // Values are used untrimmed, so surrounding whitespace and line breaks stay in them.
            when(name.lowercase()) {
                "songtext" -> song.text = textWithoutParsedChordProMeta(song, content)
                "id" -> song.id = content
                "title" -> song.name = content
                "youtube" -> song.youtube = content
                "step" -> song.step = content.toInt()
                "author" -> {
                    // An authorId read earlier wins; otherwise the id is derived from the author
                    // text.
                    if(song.authorId == null) {
                        song.authorId = TextUtil.createId(content)
                    }
                    song.authorName = content
                }
                "authorId".lowercase() -> song.authorId = content
                "groupname" -> {
                    // groupname only fills the author when no author name was read before it.
                    if(song.authorName.isNullOrBlank()) {
                        if(song.authorId == null) {
                            song.authorId = TextUtil.createId(content)
                        }
                        song.authorName = content
                    }
                    // The source becomes LOCAL for every groupname, without looking at any
                    // bracketed type.
                    song.source = KnownSourceType.LOCAL
                }
                "song" -> {
                    listener.onSong(song.buildFull())
                    // Clearing the song makes later song fields wait until the next song start
                    // tag.
                    this.song = null
                }
                "bpm", "tempo", "metronome" -> song.bpmFromString(content)
                "length", "duration", "time" -> song.length = Duration.fromStringOrNull(content)
            }
        }
    }

    override fun startElement(
            name: String,
            attributes: Map<String, String>
    ) {
        // Every start tag resets the text; only song start tags matter otherwise, and attributes
        // are never read.
        contentBuilder = ""
        when(name.lowercase()) {
            "song" -> song = SongBuilder()
        }
    }

    /**
     * Every parser problem the wrapper reports, warnings included, reaches the listener here.
     */
    override fun onError(exception: Exception) {
        listener.onException(exception)
    }
}
