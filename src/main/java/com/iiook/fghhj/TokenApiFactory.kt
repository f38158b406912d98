/*
 * Builds a Retrofit service against ApiServiceFactory.serverUrl with a Gson converter, lazily on
 * first use of service and only once per factory.
 */
package com.iiook.fghhj

import com.google.gson.JsonObject
import com.net.api.ApiServiceFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Retrofit access to the cloud AI services; index 3 is Baidu AI's token service. All go to the server setting. */
class TokenApiFactory(private val index: Int) {

    val service: TokenApiService by lazy {
        Retrofit.Builder()
            .baseUrl(ApiServiceFactory.serverUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TokenApiService::class.java)
    }
}

/**
 * Posts the OAuth parameters as query values and returns the raw JSON body; as a suspend function
 * it throws on HTTP errors.
 */
interface TokenApiService {
    /** Baidu's OAuth token: grant_type=client_credentials, client_id (AK), client_secret (SK) → access_token. */
    @POST("oauth/2.0/token")
    suspend fun getAcessToken(@QueryMap params: HashMap<String, @JvmSuppressWildcards Any>): JsonObject
}
