package com.velravio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.network.result.ApiResult
import data.local.bean.PhotoDaoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OcrViewModel : ViewModel() {

    fun sealIdenty(access_token: String, body: HashMap<String, String>) {
        viewModelScope.launch {
            // Upload runs on IO; only a Success is passed on, back on the scope's dispatcher, so
            // failures are dropped here.
            withContext(Dispatchers.IO) { cameraRepository.uploadSeal(access_token, body) }.also {
                if (it is ApiResult.Success) {
                    getSealResult().redWineResult(it.data)
                }
            }
        }
    }

    private fun updateFile(photoDaoBean: PhotoDaoBean, keyEvent: KeyEvent) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                cameraRepository.timestamp(photoDaoBean)
                // Called from the IO dispatcher, only after timestamp returns.
                getUpdateFileLiveData().redWineResult(keyEvent)
            }
        }
    }
}
