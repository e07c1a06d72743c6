/*
 * Declares the playlist endpoints, with GsonPlaylist imported under the name Playlist. Lists come
 * back as Iterators, which are read by the Iterator adapter factory that the client's Gson
 * registers.
 */
package app.api2

import eu.belvilix.zpevnik.bo.PublicPlaylist
import eu.belvilix.zpevnik.bo.gson.GsonPlaylist as Playlist
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistService {
    @GET("playlists/")
    fun getPlaylists(): Call<Iterator<Playlist>>

    @GET("playlists/")
    fun getPlaylistsForUser(@Query("user_id") userId: Int): Call<Iterator<Playlist>>

    @GET("public_playlists/")
    fun getPublicPlaylists(): Call<Iterator<PublicPlaylist>>

    @GET("playlists/{id}/")
    fun getPlaylist(@Path("id") playlistId: String): Call<Playlist>

    @POST("playlists/")
    fun savePlaylist(@Body playlist: Playlist): Call<Void>

    @HTTP(method = "DELETE", path = "playlists/no-id/", hasBody = true)
    fun deletePlaylist(@Body playlist: Playlist): Call<Void>

    @POST("playlists/")
    fun savePlaylists(@Body playlists: Iterator<Playlist>): Call<Void>
}
