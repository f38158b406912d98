package com.aldelia.ccfrd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.velravio.OcrViewModel

class QueryFileBlock(
    private val viewModel: OcrViewModel,
    private val id: Int,
) {
    // Swaps in a fresh live data, then fills it from the repository in a child coroutine.
    suspend fun invokeSuspend() {
        viewModel.photoBeans = MutableLiveData()
        // Returns once the query has filled photoBeans; the launch is cancelled with the view
        // model, leaving photoBeans unset.
        viewModel.viewModelScope.launch {
            viewModel.photoBeans.value = viewModel.cameraRepository.queryFile(id)
        }.join()
    }

}
