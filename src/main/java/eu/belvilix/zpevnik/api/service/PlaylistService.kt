/*
 * Declares playlist endpoints whose list and bulk-publish calls carry Iterator-typed bodies, read
 * and written by the Gson that RestServiceFactory builds with withIteratorFixes.
 */
package eu.belvilix.zpevnik.api.service

import eu.belvilix.zpevnik.bo.PublicPlaylist
import eu.belvilix.zpevnik.bo.gson.GsonPlaylist
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistService {
    @GET("playlists/")
    fun list(): Call<Iterator<GsonPlaylist>>

    @GET("playlists/")
    fun list(@Query("user_id") userId: Int): Call<Iterator<GsonPlaylist>>

    @GET("public_playlists/")
    fun publicList(): Call<Iterator<PublicPlaylist>>

    @GET("playlists/{id}/")
    operator fun get(@Path("id") id: String): Call<GsonPlaylist>

    @POST("playlists/")
    fun publishSingle(@Body playlist: GsonPlaylist): Call<Void>

    /**
     * Posts to the same path as publishSingle, but with a collection body instead of a single
     * object.
     */
    @POST("playlists/")
    fun publishPlaylists(@Body playlists: Iterator<GsonPlaylist>): Call<Void>

    /**
     * Uses HTTP because Retrofit's DELETE annotation does not allow a request body.
     */
    @HTTP(path = "playlists/no-id/", method = "DELETE", hasBody = true)
    fun delete(@Body playlist: GsonPlaylist): Call<Void>
}
