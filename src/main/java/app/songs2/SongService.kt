/*
 * Joins song parsing and song search into one per-source type.
 */
package app.songs2

import app.source.SongParser
import app.source.SongSearch

interface SongService : SongParser, SongSearch
