package com.velravio.ocr

import com.shared.model.result.ApiResult
import com.velravio.OcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal class CarIdentyLambda(
    private val viewModel: OcrViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() {
        // The call runs on the IO dispatcher. Only a success updates carIdentyResult; any other
        // result is dropped, leaving its previous value.
        when (val result = withContext(Dispatchers.IO) {
            viewModel.cameraRepository.uploadCarInfo(accessToken, body)
        }) {
            is ApiResult.Success -> {
                viewModel.carIdentyResult.value = result.data
            }
            else -> {
            }
        }
    }
}
