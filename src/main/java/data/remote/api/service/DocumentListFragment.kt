/*
 * Each call builds the ApiServiceFactory(1) service and goes through call, which turns the
 * backend's BaseResponse into an ApiResult.
 */
package data.remote.api.service

import com.net.api.ApiServiceFactory
import com.net.api.BaseResponse
import com.data.bean.FeedbackRequest
import com.shared.model.LoginData
import com.shared.model.result.ApiResult
import java.io.IOException

/** The SMS login and feedback calls to the app's backend: code 200 is a Success, any other code or a failure an Error. */
class DocumentListFragment {

    /** Asks the backend to send an SMS code to [phone]; [from] says what it is for ("login"). */
    suspend fun sendSms(headers: Map<String, Any?>, phone: String, from: String): ApiResult<Any?> =
        call { ApiServiceFactory(1).service.sendSms(headers, phone, from) }

    /** Logs in with [phone] and the SMS [code]; [map] carries the device and the token. */
    suspend fun login(map: Map<String, Any?>, phone: String, code: String): ApiResult<LoginData> =
        call { ApiServiceFactory(1).service.login(map, phone, code) }

    /** Sends the user's feedback; the backend answers with a message. */
    suspend fun getFeedback(request: FeedbackRequest): ApiResult<String> =
        call { ApiServiceFactory(1).service.feedback(request) }

    /**
     * Any exception thrown by the request, such as a network or parse failure, becomes Error. A
     * response whose code is not 200 becomes Error wrapping an IOException with the backend's msg:
     * for example code 500 gives Error(IOException(msg)).
     */
    private suspend fun <T> call(request: suspend () -> BaseResponse<T>): ApiResult<T> = try {
        val response = request()
        // The cast is unchecked, so a null data field with code 200 still becomes Success holding
        // null.
        @Suppress("UNCHECKED_CAST")
        if (response.code == 200) ApiResult.Success(response.data as T)
        else ApiResult.Error(IOException(response.msg))
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
