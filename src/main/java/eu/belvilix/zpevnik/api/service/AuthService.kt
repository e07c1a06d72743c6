/*
 * Declares the authentication, subscription and sharing endpoints as Retrofit calls, relative to
 * the base URL that RestServiceFactory gives its Retrofit instance. The token endpoints return
 * AuthResponse; RestServiceFactory's authenticator calls refresh whenever a request comes back
 * with 401.
 */
package eu.belvilix.zpevnik.api.service

import com.google.gson.JsonObject
import eu.belvilix.zpevnik.api.bo.AuthResponse
import eu.belvilix.zpevnik.api.bo.SubResponse
import eu.belvilix.zpevnik.bo.Share
import eu.belvilix.zpevnik.bo.gson.GsonOwner
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {
    @GET("hello/")
    fun hello(): Call<JsonObject>

    /**
     * FormUrlEncoded sends both fields in a form-encoded body rather than in the query string.
     */
    @FormUrlEncoded
    @POST("subscribe/")
    fun subscribe(@Field("purchase_data") purchaseData: String,
                  @Field("data_signature") signature: String): Call<SubResponse>

    @GET("disconnect/")
    fun disconnect(@Query("code") code: String): Call<JsonObject>

    @GET("get_refresh_token/")
    fun getRefreshToken(): Call<AuthResponse>

    @GET("refresh/")
    fun refresh(@Query("refresh_token") refreshToken: String): Call<AuthResponse>

    @GET("code/")
    fun getAccessToken(@Query("code") code: String): Call<AuthResponse>

    @GET("shared_with_me/")
    fun getShares(): Call<List<Share>>

    @GET("touch/")
    fun touch(@Query("refresh_token") refreshToken: String): Call<GsonOwner>
}
