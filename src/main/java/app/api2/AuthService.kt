/*
 * Declares the authentication endpoints as Retrofit calls relative to the client's base URL:
 * exchanging a code, getting or refreshing tokens, touching, disconnecting, a hello check, listing
 * shares and sending a purchase for subscription. Each method returns a Call that the caller must
 * execute or enqueue. ApiClient's authenticator runs refreshAuth synchronously and relies on its
 * path ending in "/refresh/".
 */
package app.api2

import app.gson.SubResponse
import eu.belvilix.zpevnik.api.bo.AuthResponse
import eu.belvilix.zpevnik.bo.Share
import eu.belvilix.zpevnik.bo.gson.GsonOwner
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {
    @GET("code/")
    fun exchangeCode(@Query("code") exchangeCode: String): Call<AuthResponse>

    @GET("get_refresh_token/")
    fun getRefreshToken(): Call<AuthResponse>

    @GET("disconnect/")
    fun disconnect(@Query("code") authCode: String?): Call<JsonObject>

    @GET("refresh/")
    fun refreshAuth(@Query("refresh_token") refreshToken: String): Call<AuthResponse>

    @GET("touch/")
    fun touch(@Query("refresh_token") refreshToken: String): Call<GsonOwner>

    @GET("hello/")
    fun hello(): Call<JsonObject>

    @GET("shared_with_me/")
    fun getSharedWithMe(): Call<List<Share>>

    @FormUrlEncoded
    @POST("subscribe/")
    fun subscribePurchase(
        @Field("purchase_data") purchaseData: String,
        @Field("data_signature") dataSignature: String,
    ): Call<SubResponse>
}
