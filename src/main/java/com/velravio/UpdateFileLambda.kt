/*
 * Suspending lambda that resets the view model's result holder and then launches the file update
 * as a separate coroutine.
 */
package com.velravio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.bean.PhotoDaoBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateFileLambda(
    val ocrViewModel: OcrViewModel,
    val photoDaoBean: PhotoDaoBean,
    val keyEvent: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Start from a fresh result holder before the update runs
        ocrViewModel.resetResult(MutableLiveData())

        // Launched in viewModelScope, not the given scope, so invoke returns without waiting for
        // the update.
        ocrViewModel.viewModelScope.launch(block = UpdateFileBlockLambda(this))
    }
}
