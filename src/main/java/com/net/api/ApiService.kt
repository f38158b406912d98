package com.net.api

import retrofit2.http.GET

interface ApiService {
    /** The agreement pages: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
    @GET("app/agreement/list")
    suspend fun getAgreementConfig(): BaseResponse<List<AgreementItem?>>
}

data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

data class AgreementItem(val protocolType: Int?, val protocolUrl: String?)
