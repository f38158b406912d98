/*
 * Requests an SMS code and then logs in with that code through the service, each on the IO
 * dispatcher, then publishes the outcome to LiveData: success data goes to loginResult or
 * userInfo, and any error message goes to errorMessage.
 */
package com.client.ui.login

import com.common.arch.base.BaseViewModel
import com.shared.model.LoginData
import com.shared.model.result.ApiResult
import data.remote.api.service.DocumentListFragment
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SmsAuthRepository(private val service: DocumentListFragment = DocumentListFragment()) : BaseViewModel() {
    val loginResult = MutableLiveData<Any>()
    val userInfo = MutableLiveData<LoginData>()
    /**
     * Both requests share this field, so an observer cannot tell which call failed, and it may
     * receive null when an exception has no message.
     */
    val errorMessage = MutableLiveData<String>()
    fun getSMS(headers: Map<String, Any?>, phone: String, from: String) = launchRequest{
        // withContext resumes on the launching dispatcher, where the results below are assigned
        // with value rather than postValue.
        val apiResult = withContext(Dispatchers.IO) {
            service.sendSms(headers, phone,from)
        }
        when (apiResult) {
            is ApiResult.Success -> {
                loginResult.value = apiResult.data
            }

            is ApiResult.Error -> {
                errorMessage.value = apiResult.exception.message
            }
        }

    }
    fun login(map: Map<String, Any?>, phone: String, code: String) = launchRequest{
        val apiResult = withContext(Dispatchers.IO) {
            service.login(map, phone,code)
        }
        when (apiResult) {
            is ApiResult.Success -> {
                userInfo.value = apiResult.data
            }

            is ApiResult.Error -> {
                errorMessage.value = apiResult.exception.message
            }
        }

    }
}
