/*
 * Calls redWineRequest on the view model's camera repository with the token and body, storing only
 * successful data in redWineResult.
 */
package com.velravio.ocr

import com.shared.model.result.ApiResult
import com.velravio.OcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal class RedWineLambda(
    private val viewModel: OcrViewModel,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() {
        // withContext suspends until the call returns, then resumes in the caller's context, where
        // the result is assigned.
        when (val result = withContext(Dispatchers.IO) {
            viewModel.cameraRepository.redWineRequest(accessToken, body)
        }) {
            is ApiResult.Success -> {
                viewModel.redWineResult.value = result.data
            }
            else -> {
            }
        }
    }
}
