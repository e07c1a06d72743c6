/*
 * Builds one Retrofit instance on an OkHttp client and exposes the song, playlist, auth and search
 * services created from it. Every request passes through an interceptor that appends a query token
 * and an Authorization header. An authentication challenge reaches the authenticator, which calls
 * the refresh endpoint through authService on the same client, passes the new tokens to the
 * listener and retries with a bearer header. The refresh token is kept in a mutable field, so
 * setRefreshToken changes what the next refresh sends.
 */
package app.api2

import app.api.ErrorHandler
import app.gson.toAuthResponse
import eu.belvilix.zpevnik.api.service.SongService
import eu.belvilix.zpevnik.api.typeadapter.CustomGsonConverterFactory
import app.json.GsonProvider
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(
    private val listener: ErrorHandler,
    baseUrl: String,
    googleToken: String?,
    queryToken: String?,
    private var refreshToken: String,
    private val token: String?,
) {

    val songService: SongService
    val playlistService: PlaylistService
    val authService: AuthService
    val searchService: SearchService
    private val store = GsonProvider()
    private val retrofit: Retrofit

    /**
     * Retrofit must be created before the services. The interceptor and authenticator lambdas
     * capture this and read authService only when a request runs, and by then init has finished.
     */
    init {
        setRefreshToken(refreshToken)
        retrofit = createRetrofit(baseUrl, googleToken, queryToken)
        songService = retrofit.create(SongService::class.java)
        playlistService = retrofit.create(PlaylistService::class.java)
        authService = retrofit.create(AuthService::class.java)
        searchService = retrofit.create(SearchService::class.java)
    }

    fun setRefreshToken(token: String) {
        refreshToken = token
    }

    /**
     * The query token is added as a "token" parameter after any existing ones, so
     * ".../songs/?page=2" becomes ".../songs/?page=2&token=abc". The header uses the constructor
     * token ("Token x") before the Google token ("Bearer google-oauth2 x"). If both are null, no
     * header is added.
     */
    private fun addAuthorization(
        queryToken: String?,
        self: ApiClient,
        googleToken: String?,
        chain: Interceptor.Chain,
    ): Response {
        val request = chain.request()
        val urlBuilder = request.url().newBuilder()
        if (queryToken != null) {
            urlBuilder.addQueryParameter("token", queryToken)
        }
        val url = urlBuilder.build()

        val newRequestBuilder = request.newBuilder().url(url)
        if (self.token != null) {
            newRequestBuilder.addHeader("Authorization", tokenAuthHeader(self.token))
        } else if (googleToken != null) {
            newRequestBuilder.addHeader("Authorization", googleAuthHeader(googleToken))
        }

        return chain.proceed(newRequestBuilder.build())
    }

    // Refreshes the access token and retries the request with it; gives up when the refresh fails.
    private fun refreshAuthorization(self: ApiClient, route: Route?, response: Response): Request? {
        // OkHttp calls the authenticator after an authentication challenge. This refresh call is
        // synchronous and goes through the same client and interceptor, so a 401 of the refresh call
        // itself ends here instead of starting another refresh.
        if (response.request().url().encodedPath().endsWith("/refresh/")) return null
        val refreshResponse = self.authService.refreshAuth(self.refreshToken).execute()
        // When the refresh fails, null is returned, so OkHttp gives the original challenge
        // response to the caller. header() replaces the old Authorization value instead of adding
        // a second one.
        if (refreshResponse.isSuccessful) {
            val authResponse = checkNotNull(refreshResponse.body()) { "authResponse is null after refresh" }
            self.listener.handle(authResponse.toAuthResponse())
            return response.request().newBuilder()
                .header("Authorization", googleAuthHeader(authResponse.accessToken!!))
                .build()
        }
        return null
    }

    fun createRetrofit(
        baseUrl: String,
        googleToken: String?,
        queryToken: String?,
    ): Retrofit {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            addAuthorization(queryToken, this, googleToken, chain)
        }
        // At level NONE the logging interceptor writes nothing.
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)
        client.addInterceptor(logging)
        client.authenticator { route, response ->
            refreshAuthorization(this, route, response)
        }
        // Connecting may take up to 15 seconds, while reads may wait up to five minutes.
        client.connectTimeout(15, TimeUnit.SECONDS)
        client.readTimeout(5, TimeUnit.MINUTES)

        // Both converters get a separate Gson from store.createGson. That Gson registers the
        // Iterator adapter factory and reads a Playlist as an ImmutablePlaylist.
        return Retrofit.Builder()
            .client(client.build())
            .addConverterFactory(
                CustomGsonConverterFactory.getCustomGsonConverterFactory(store.createGson(), GsonConverterFactory.create(store.createGson()))
            )
            .baseUrl(baseUrl)
            .build()
    }

    companion object {
        fun create(
            listener: ErrorHandler,
            baseUrl: String,
            googleToken: String?,
            queryToken: String?,
            refreshToken: String,
            token: String?,
        ): ApiClient {
            return ApiClient(listener, baseUrl, googleToken, queryToken, refreshToken, token)
        }

        private fun googleAuthHeader(token: String): String = "Bearer google-oauth2 $token"

        private fun tokenAuthHeader(token: String): String = "Token $token"
    }

}
