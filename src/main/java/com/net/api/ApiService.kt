package com.net.api

import com.shared.model.LoginData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiService {
    /** The agreement pages: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
    @GET("app/agreement/list")
    suspend fun getAgreementConfig(): BaseResponse<List<AgreementItem?>>

    /** A login token for the device; a stored one, sent as the "token" header, is renewed. */
    @FormUrlEncoded
    @POST("app/user/token")
    suspend fun requestToken(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>,
        @Field("deviceId") deviceId: String
    ): BaseResponse<LoginData>

    /** Sends an SMS code to [phone]; [from] says what it is for ("login"). */
    @FormUrlEncoded
    @POST("app/user/sms")
    suspend fun sendSms(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): BaseResponse<Any?>

    /** Logs in with [phone] and its SMS [code]; the headers carry the token that requestToken gave. */
    @FormUrlEncoded
    @POST("app/user/login")
    suspend fun login(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any?>,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): BaseResponse<LoginData>
}

data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

data class AgreementItem(val protocolType: Int?, val protocolUrl: String?)
