/*
 * Fetches feedback text for a request through feedbackRepository and publishes it to observers
 * through LiveData.
 */
package com.velravio

import androidx.lifecycle.MutableLiveData
import com.common.arch.base.BaseViewModel
import com.data.bean.FeedbackRequest as BeanRequest
import com.shared.model.result.ApiResult
import data.remote.api.service.DocumentListFragment as FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository): BaseViewModel() {

    private val feedbackData = MutableLiveData<String>()

    fun getFeedbackData(): MutableLiveData<String> = feedbackData

    fun getFeedback(beanSup: BeanRequest) = launch {

        // The repository call runs on Dispatchers.IO, and withContext resumes in the launching
        // context before feedbackData is set.
        when(val response = withContext(Dispatchers.IO) {
            feedbackRepository.getFeedback(beanSup)
        }){
            is ApiResult.Success -> {
                // Only a Success result updates the LiveData, so any other result keeps the
                // previous value.
                feedbackData.value = response.data
            }
            else ->{

            }
        }
    }
}
