/*
 * Suspending lambda that uploads the access token and body through the repository on the Default
 * dispatcher, then publishes a successful result's data to velraVioResult.
 */
package com.velravio

import androidx.lifecycle.MutableLiveData
import com.shared.model.result.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VelraVioLambda(
    val ocrViewModel: OcrViewModel,
    val accessToken: String,
    val body: HashMap<String, String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until VelraVioResultLambda returns, and that lambda reads the token and body
        // back from this instance.
        val result = withContext(Dispatchers.Default, VelraVioResultLambda(this))
        // Any other result is dropped, and velraVioResult keeps its previous value.
        if (result is ApiResult.Success<*>) {
            // 成功了
            @Suppress("UNCHECKED_CAST")
            (ocrViewModel.velraVioResult as MutableLiveData<Any?>).value = result.data
        }
    }
}
