package app.api.endpoint

import app.data.network.ApiClient
import app.util.network.safeApiCall
import com.common.net.BaseResponse
import com.data.model.BeanRequest
import com.data.model.CarIdentyResponse
import com.data.model.CarQualityResponse
import com.data.model.LoginData
import com.data.model.RedWineResponse
import com.data.model.SealIdentyResponse
import com.data.model.StretchResult
import com.data.model.result.ApiResult
import java.io.IOException

/**
 * Each method builds a fresh ApiClient(1) service for its own call, and no state is kept between
 * calls, so the methods can be called in any order.
 */
class DocumentListFragment {

    /**
     * Wraps the service result in Success without checking any status code. Nothing here catches
     * an exception from the call, so it reaches the caller; stretchRestore, sealIdenty, velraVio
     * and carIdenty follow the same pattern.
     */
    suspend fun redWine(
        token: String,
        map: HashMap<String, String>
    ): ApiResult<RedWineResponse> {
        val response = ApiClient(1).createService().redWine(token, map)
        return ApiResult.Success(response)
    }

    suspend fun requestFeedback(beanRequest: BeanRequest): ApiResult<String> {
        val response: BaseResponse<String> = ApiClient(1).createService().requestFeedback(beanRequest)
        // Only code 200 yields Success with response.data. Any other code becomes an Error whose
        // text is the fixed prefix joined directly to response.message, so code 500 with message
        // "busy" gives "Failed to get feedbackbusy".
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            return ApiResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun requestLogin(
        parm: Map<String, Any?>,
        platform: String,
        version: String
    ): ApiResult<LoginData> {
        // This service call takes platform and version before the parameter map, while sms takes
        // the map first.
        val response: BaseResponse<LoginData> = ApiClient(1).createService().requestLogin(platform, version, parm)
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            // toString() turns a null message into the text "null", so the Error always carries
            // some text.
            return ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun stretchRestore(
        token: String,
        map: HashMap<String, String>
    ): ApiResult<StretchResult> {
        val response = ApiClient(1).createService().stretchRestore(token, map)
        return ApiResult.Success(response)
    }

    suspend fun getSMS(
        parm: Map<String, Any>,
        platform: String,
        version: String
    ): ApiResult<Any?> {
        // Runs requestSMS through safeApiCall and returns that result unchanged. The map with
        // non-null values is accepted where requestSMS allows null values.
        val resultLiveData = safeApiCall { requestSMS(parm, platform, version) }
        return resultLiveData
    }

    suspend fun sealIdenty(
        token: String,
        map: HashMap<String, String>
    ): ApiResult<SealIdentyResponse> {
        val response = ApiClient(1).createService().sealIdenty(token, map)
        return ApiResult.Success(response)
    }

    suspend fun velraVio(
        token: String,
        map: HashMap<String, String>
    ): ApiResult<CarQualityResponse> {
        val response = ApiClient(1).createService().velraVio(token, map)
        return ApiResult.Success(response)
    }

    suspend fun feedback(beanRequest: BeanRequest): ApiResult<String> {
        // feedback, login and getSMS are the entry points that route requestFeedback, requestLogin
        // and requestSMS through safeApiCall.
        val resultLiveData = safeApiCall { requestFeedback(beanRequest) }
        return resultLiveData
    }

    suspend fun login(
        parm: Map<String, Any?>,
        platform: String,
        version: String
    ): ApiResult<LoginData> {
        val resultLiveData = safeApiCall { requestLogin(parm, platform, version) }
        return resultLiveData
    }

    suspend fun requestSMS(
        parm: Map<String, Any?>,
        platform: String,
        version: String
    ): ApiResult<Any?> {
        val response = ApiClient(1).createService().sms(parm, platform, version)
        // Code 200 gives Success(response.data), which may hold null because the type is Any?. Any
        // other code becomes an Error carrying the message text.
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            return ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun carIdenty(
        token: String,
        map: HashMap<String, String>
    ): ApiResult<CarIdentyResponse> {
        // No status check here either, so the response is returned as Success whatever its
        // contents.
        val response = ApiClient(1).createService().carIdenty(token, map)
        return ApiResult.Success(response)
    }
}
