/*
 * Builds one OkHttp-backed Retrofit instance and creates the four service proxies from it. An
 * interceptor adds the optional gcmToken as a query parameter and the optional auth token as an
 * Authorization header to each request. On a 401, the authenticator calls AuthService.refresh with
 * the current refreshToken, passes the result to the listener and retries the request with the new
 * access token. refreshToken is read at each refresh, so a value set through updateRefreshToken
 * applies to the next refresh.
 */
package eu.belvilix.zpevnik.api.service

import eu.belvilix.zpevnik.api.AuthListener
import eu.belvilix.zpevnik.api.bo.AuthResponse
import eu.belvilix.zpevnik.api.typeadapter.CustomGsonConverterFactory
import eu.belvilix.zpevnik.json.ZpevnikGson
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestServiceFactory(private val listener: AuthListener, baseUrl: String,
                         authToken: String?, gcmToken: String?,
                         refreshToken: String="") {
    var refreshToken = refreshToken
    fun updateRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
    }

    private val zpevnikGson = ZpevnikGson()
    private val retrofit: Retrofit

    val songService: SongService

    val playlistService: PlaylistService

    val authService: AuthService

    val searchService: SearchService

    companion object {

        const val AUTHORIZATION = "Authorization"

        const val TEST_EMPTY = "https://dev.app.example/api/test/empty/"
        const val TEST_SINGLE = "https://dev.app.example/api/test/single/"

        const val LOCAL_URL2 = "http://192.168.51.103:8000/api/"
        const val LOCAL_URL = "http://localhost:8000/api/"
        const val LOCAL_FROM_ANDROID_URL = "http://192.168.2.112:8000/api/"
        const val DEV_URL = "https://dev.app.example/api/"
        const val URL = DEV_URL
        /**
         * Example: access token abc becomes the value Bearer google-oauth2 abc.
         */
        private fun makeBearer(access_token: String): String {
            return "Bearer google-oauth2 $access_token"
        }

        /**
         * Static shortcut to the constructor for Java callers; unlike the constructor, it gives
         * refreshToken no default.
         */
        @JvmStatic
        fun getInstance(listener: AuthListener, baseUrl: String,
                        authToken: String?, gcmToken: String?,
                        refreshToken: String): RestServiceFactory {
            return RestServiceFactory(listener, baseUrl, authToken, gcmToken, refreshToken)
        }
    }

    /**
     * Retrofit must exist before the services are created from it; authService is used inside the
     * authenticator but assigned afterwards, which works because it is only read once a 401 comes
     * back.
     */
    init {
        updateRefreshToken(this.refreshToken)
        retrofit = retrofit(baseUrl, authToken, gcmToken)

        songService = retrofit.create(SongService::class.java)
        playlistService = retrofit.create(PlaylistService::class.java)
        authService = retrofit.create(AuthService::class.java)
        searchService = retrofit.create(SearchService::class.java)
    }

    fun retrofit(baseUrl: String, authToken: String?, gcmToken: String?): Retrofit {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Tokens travel in headers, query and bodies, so nothing is logged
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    val urlBuilder = request.url().newBuilder()
                    // A null gcmToken leaves the URL unchanged; otherwise it goes out as the token
                    // query parameter.
                    if (gcmToken != null) {
                        urlBuilder.addQueryParameter("token", gcmToken)
                    }
                    val url = urlBuilder.build()
                    val requestBuilder = request.newBuilder().url(url)

                    // Each request gets the authToken given at construction; a token obtained by
                    // refresh only reaches the retried request built in authenticate.
                    if (authToken != null) {
                        requestBuilder.addHeader(AUTHORIZATION, makeBearer(authToken))
                    }
                    chain.proceed(requestBuilder.build())
                })
                .addInterceptor(loggingInterceptor)
        clientBuilder.authenticator(object : Authenticator {
            // The refresh call below goes through this same client on the same thread, so its own
            // 401 re-enters authenticate. Because the flag is per-thread, other threads' refreshes
            // are left alone, and its initial null counts as false.
            private val refreshing = ThreadLocal<Boolean>()

            override fun authenticate(route: Route?, response: Response): Request? {
                // A 401 on the refresh call itself is not answered with another refresh.
                if (refreshing.get() == true) {
                    return null
                }
                val call = authService.refresh(refreshToken)
                val reResponse = try {
                    refreshing.set(true)
                    call.execute()
                } finally {
                    refreshing.set(false)
                }
                // Returning null makes OkHttp hand the original 401 to the caller.
                if (reResponse.isSuccessful) {
                    val authResponse = reResponse.body()
                            ?: error("authResponse is null after refresh")
                    listener.onAuth(authResponse)
                    // header() replaces the Authorization value set by the interceptor instead of
                    // adding a second one.
                    return response.request().newBuilder().header(AUTHORIZATION,
                            makeBearer(authResponse.accessToken!!)).build()
                } else {
                    return null
                }
            }
        })
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
        clientBuilder.readTimeout(5, TimeUnit.MINUTES)

        // Each withIteratorFixes() call builds a separate Gson with the iterator adapter factory
        // registered.
        val retrofit = retrofit2.Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(CustomGsonConverterFactory
                        .getCustomGsonConverterFactory(zpevnikGson.withIteratorFixes(),
                                GsonConverterFactory.create(zpevnikGson.withIteratorFixes())))
                .baseUrl(baseUrl)
                .build()
        return retrofit
    }
}
