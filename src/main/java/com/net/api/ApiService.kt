/*
 * Retrofit declarations for two kinds of endpoint under one base URL. The app's own endpoints
 * answer in the BaseResponse envelope, and the user calls pass their headers as a map; a login
 * takes requestToken, then sendSms, then login with the token from the first step. The Baidu
 * recognition calls put the access token in the query and the image and options in a form body.
 * Their answers decode straight into the ocrapi models, or stay a raw JsonObject for text and bank
 * cards. Every call is a suspend function, so it must run in a coroutine.
 */
package com.net.api

import com.data.bean.FeedbackRequest
import com.google.gson.JsonObject
import com.ocrapi.model.BusinessLicenseResponse
import com.ocrapi.model.CarIdentyResponse
import com.ocrapi.model.LocationIdentyResponse
import com.ocrapi.model.RedWineResponse
import com.ocrapi.model.SealIdentyResponse
import com.ocrapi.model.StretchResult
import com.ocrapi.model.VelraVioResponse
import com.shared.model.LoginData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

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

    /** Sends the user's feedback. */
    @POST("app/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): BaseResponse<String>

    // Baidu AI recognitions: the access token in the query, the image (base64) and options as the form body.
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/general_basic")
    suspend fun recognizeText(@Field("image") image: String?): JsonObject

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/business_license")
    suspend fun businessLicense(@Query("access_token") token: String, @FieldMap body: Map<String, String>): BusinessLicenseResponse

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/seal")
    suspend fun seal(@Query("access_token") token: String, @FieldMap body: Map<String, String>): SealIdentyResponse

    /**
     * Kept as a JsonObject, so callers read the card's fields by name.
     */
    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/bankcard")
    suspend fun bankCard(@Query("access_token") token: String, @FieldMap body: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun vehicleCertificate(@Query("access_token") token: String, @FieldMap body: Map<String, String>): VelraVioResponse

    /**
     * Car, red wine and landmark come from the image-classify path rather than the OCR one, with
     * the same token and body.
     */
    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/car")
    suspend fun car(@Query("access_token") token: String, @FieldMap body: Map<String, String>): CarIdentyResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/redwine")
    suspend fun redWine(@Query("access_token") token: String, @FieldMap body: Map<String, String>): RedWineResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-classify/v1/landmark")
    suspend fun landmark(@Query("access_token") token: String, @FieldMap body: Map<String, String>): LocationIdentyResponse

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/stretch_restore")
    suspend fun stretchRestore(@Query("access_token") token: String, @FieldMap body: Map<String, String>): StretchResult
}

/**
 * data is nullable, and Gson leaves it null when the answer has none, so callers check it before
 * use.
 */
data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

data class AgreementItem(val protocolType: Int?, val protocolUrl: String?)
