package com.velravio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.bean.FileItem as PhotoBean
import kotlinx.coroutines.launch

class DeleteFileAction(
    private val ocrViewModel: OcrViewModel,
    private val photoDaoBean: PhotoBean,
    private val keyEvent: String
) {
    fun run() {
        // Reset the result now, on the caller's thread, before the launched deletion starts.
        ocrViewModel.updateResult(MutableLiveData())
        // Photo deletion finishes before the key is posted; viewModelScope cancels both when the
        // view model is cleared.
        ocrViewModel.viewModelScope.launch {
            // Xoá ảnh
            ocrViewModel.cameraRepository.deletePhoto(photoDaoBean)
            ocrViewModel.resultText.value = keyEvent
        }
    }
}
