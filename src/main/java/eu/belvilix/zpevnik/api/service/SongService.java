package eu.belvilix.zpevnik.api.service;

import eu.belvilix.zpevnik.bo.gson.GsonSong;
import eu.belvilix.zpevnik.bo.gson.GsonSongId;

import java.util.Iterator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SongService {

	/**
	 * Takes an iterator, so songs are sent without building a list; IteratorTypeAdapter writes
	 * them as one JSON array.
	 */
	@POST("songs/")
	Call<Void> publishSongs(@Body Iterator<GsonSong> in_songs);

	@POST("songs/")
	Call<Void> publishSingle(@Body GsonSong in_newsong);

	/**
	 * deletes the song sent in the request body; no id is used in the path
	 * @return server response
	 */
	@HTTP(method = "DELETE", path = "songs/no-id/", hasBody = true)
	Call<Void> delete(@Body GsonSongId in_delsong);

	/**
	 * The returned iterator reads the body lazily, so the body stays open after conversion.
	 */
	@GET("songs/")
	Call<Iterator<GsonSong>> list();

	@GET("songs/")
	Call<Iterator<GsonSong>> list(@Query("user_id") int in_userid);
}
