/*
 * Fetches the repository's file list into the view model's photoDaoBeans.
 */
package com.aldelia.ccfrd

import com.velravio.OcrViewModel

class QueryFileListBlock(
    private val viewModel: OcrViewModel
) {
    suspend fun invokeSuspend() {

        // Reuses the existing live data, so current observers see the list.
        viewModel.photoDaoBeans.value = viewModel.cameraRepository.queryFileList()
    }
}
