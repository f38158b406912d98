/*
 * Builds one ApiService per factory, lazily on first access, against the URL in the smsm.server
 * system property or a local default; Gson converts the JSON.
 */
package com.net.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit access to the app's backend; type 1 is the app's own API. */
class ApiServiceFactory(private val type: Int) {

    companion object {
        /** The one setting that names the server every endpoint of the app goes to. */
        const val SERVER_PROPERTY = "smsm.server"

        /**
         * Retrofit rejects a base URL that does not end in a slash.
         */
        fun serverUrl(): String = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8765/")!!
    }

    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(serverUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
