package app.songs2

import app.source.AuthorSearch
import app.source.AuthorSongsSource
import app.source.SongParser
import app.source.SongSearch

/** A site's song service made of its text parser and its song search (the site's own classes). */
class SiteSongService(parser: SongParser, search: SongSearch) : SongService, SongParser by parser, SongSearch by search

/** A site's author search and author song list as one helper. */
class SiteSourceHelper(authors: AuthorSearch, songs: AuthorSongsSource) : SourceHelper, AuthorSearch by authors, AuthorSongsSource by songs
