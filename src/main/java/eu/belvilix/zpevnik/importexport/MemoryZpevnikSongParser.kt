/*
 * Collects parsed songs in an in-memory list. parseSongs clears the list before delegating to the
 * base parser, so getSongs holds only the latest run's songs, and it hands back the same mutable
 * list the parser keeps filling.
 */
package eu.belvilix.zpevnik.importexport

import eu.belvilix.zpevnik.bo.Song
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList

class MemoryZpevnikSongParser : AbstractZpevnikatorHTMLParser() {
    private val songs: MutableList<Song> = ArrayList()

    override fun onSong(song: Song) {
        songs.add(song)
    }

    @Throws(IOException::class)
    override fun parseSongs(reader: BufferedReader) {
        songs.clear()
        super.parseSongs(reader)
    }

    fun getSongs(): List<Song> {
        return songs
    }

    companion object {
        @Throws(Exception::class)
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the parser over a sample file; the collected songs are not printed or returned.
            val parser = MemoryZpevnikSongParser()
            BufferedReader(InputStreamReader(FileInputStream(File("src/test/resources/zpevnikator_format.html")),
                    "UTF-8")).use { parser.parseSongs(it) }
        }
    }
}
