package com.velravio.ocr

import com.base.network.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal class CarIdentyLambda(
    private val viewModel: OcrViewModel,
    private val accessToken: String,
    private val body: HashMap<String, Any?>
) {
    suspend operator fun invoke() {
        // The call runs on the IO dispatcher. Only a success updates getCarIdentyResult; any other
        // result is dropped, leaving its previous value.
        when (val result = withContext(Dispatchers.IO) {
            viewModel.getCameraRepository().redWineRequest(accessToken, body)
        }) {
            is ApiResult.Success -> {
                viewModel.getCarIdentyResult().value = result.data
            }
            else -> {
            }
        }
    }
}
