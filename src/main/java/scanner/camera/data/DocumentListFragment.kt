/*
 * Each record call switches to the FileViewModel.STORE context and runs on the lazily opened
 * FileDatabase, so callers need not choose a dispatcher. Each recognition makes one ApiService
 * call inside baidu, passing the token and body unchanged. It returns an ApiResult instead of
 * throwing. The two paths share nothing but the class.
 */
package scanner.camera.data

import com.app.bean.FileItem
import com.app.viewmodel.FileViewModel
import com.core.app.MainApplication
import com.net.api.ApiService
import com.net.api.ApiServiceFactory
import com.shared.model.result.ApiResult
import kotlinx.coroutines.withContext

/**
 * The camera's repository (no fragment): the document records in the app's store, files.db of FileViewModel, and
 * the Baidu AI recognitions on the app's server (access token in the query, the form body as given).
 */
class DocumentListFragment {
    /**
     * The database is opened on the first record call. MainApplication.CONTEXT must be set by
     * then, or the !! throws. The default lazy mode is synchronized, so concurrent first calls
     * still open one database.
     */
    private val database by lazy { FileViewModel.FileDatabase(MainApplication.CONTEXT!!) }

    /** Stores a new record and gives its row id. */
    suspend fun insertPhoto(item: FileItem): Long = withContext(FileViewModel.STORE) { database.insert(item) }

    /** Writes the record as it stands now. */
    suspend fun timestamp(item: FileItem) = withContext(FileViewModel.STORE) { database.update(item) }

    /** The record of [id], or null when it is gone. */
    suspend fun queryFile(id: Int): FileItem? = withContext(FileViewModel.STORE) { database.queryAll().firstOrNull { it.id == id } }

    /**
     * Returns the records in the order queryAll gives them. queryFile scans this same full list
     * for one id, so its cost grows with the store.
     */
    suspend fun queryFileList(): List<FileItem> = withContext(FileViewModel.STORE) { database.queryAll() }

    suspend fun deletePhoto(item: FileItem) = withContext(FileViewModel.STORE) { database.delete(item) }

    // The same write under the names OcrViewModel calls it by; the key tells the caller's own listeners why.
    suspend fun recognizePhoto(item: FileItem, keyEvent: String) = timestamp(item)
    /**
     * As with recognizePhoto, nothing is sent over the network here, and keyEvent is not read.
     */
    suspend fun uploadPhoto(item: FileItem, keyEvent: String) = timestamp(item)
    suspend fun uploadIdentity(item: FileItem, keyEvent: String) = timestamp(item)

    /** Its one caller, OcrViewModel.loadFunction, reads nothing back: the tree gives it nothing to load. */
    suspend fun loadFunctionData(key: Int) {}

    /** General text OCR of a base64 [image]; its caller hands it no token. */
    suspend fun recognizeText(image: String?) = baidu { recognizeText(image) }

    /**
     * The recognition methods differ only in the ApiService call they make. A failure in any of
     * them arrives as ApiResult.Error, never as an exception.
     */
    suspend fun uploadBusinessLicense(token: String, body: HashMap<String, String>) = baidu { businessLicense(token, body) }

    suspend fun uploadSeal(token: String, body: HashMap<String, String>) = baidu { seal(token, body) }

    suspend fun uploadSealImage(token: String, body: HashMap<String, String>) = uploadSeal(token, body)

    suspend fun uploadBankCard(token: String, body: HashMap<String, String>) = baidu { bankCard(token, body) }

    suspend fun uploadVelraVio(token: String, body: HashMap<String, String>) = baidu { vehicleCertificate(token, body) }

    suspend fun uploadCarInfo(token: String, body: HashMap<String, String>) = baidu { car(token, body) }

    suspend fun redWineRequest(token: String, body: HashMap<String, String>) = baidu { redWine(token, body) }

    suspend fun uploadLandmark(token: String, body: HashMap<String, String>) = baidu { landmark(token, body) }

    suspend fun stretchRestore(token: String, body: HashMap<String, String>) = baidu { stretchRestore(token, body) }

    /**
     * Creates ApiServiceFactory(1) and its service anew on each call. Any Exception thrown while
     * building it, or during the request, becomes ApiResult.Error holding that exception. A
     * Throwable that is not an Exception still propagates.
     */
    private suspend fun <T> baidu(request: suspend ApiService.() -> T): ApiResult<T> = try {
        ApiResult.Success(ApiServiceFactory(1).service.request())
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
