package eu.belvilix.zpevnik.api.service;

import eu.belvilix.zpevnik.bo.gson.GsonSong;

import java.util.Iterator;

import retrofit2.b_2;
import retrofit2.q.a;
import retrofit2.q.f_2;
import retrofit2.q.h_2;
import retrofit2.q.o;
import retrofit2.q.t;

public interface SongService {

	/**
	 * Takes an iterator, so songs are sent without building a list; IteratorTypeAdapter writes
	 * them as one JSON array.
	 */
	@o("songs/")
	b_2<Void> publishSongs(@a Iterator<GsonSong> in_songs);

	@o("songs/")
	b_2<Void> publishSingle(@a GsonSong in_newsong);

	/**
	 * deletes the song sent in the request body; no id is used in the path
	 * @return server response
	 */
	@h_2(method = "DELETE", path = "songs/no-id/", hasBody = true)
	b_2<Void> delete(@a GsonSong in_delsong);

	/**
	 * The returned iterator reads the body lazily, so the body stays open after conversion.
	 */
	@f_2("songs/")
	b_2<Iterator<GsonSong>> list();

	@f_2("songs/")
	b_2<Iterator<GsonSong>> list(@t("user_id") int in_userid);
}
