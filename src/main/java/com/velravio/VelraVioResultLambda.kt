/*
 * Called by VelraVioLambda inside withContext, it passes that lambda's token and body to
 * uploadVelraVio and returns the result unchanged.
 */
package com.velravio

import kotlinx.coroutines.CoroutineScope

internal class VelraVioResultLambda(
    private val velraVioLambda: VelraVioLambda
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return velraVioLambda.ocrViewModel.cameraRepository.uploadVelraVio(
            velraVioLambda.accessToken,
            velraVioLambda.body
        )
    }
}
