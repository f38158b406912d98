package app.binding.mapping

import app.main.data.MainRepository
import com.app.viewmodel.FileViewModel
import com.client.ui.login.SmsAuthRepository
import com.velravio.FeedbackViewModel
import com.velravio.OcrViewModel
import com.velravio.PhotoRepository
import com.features.presentation.VideoViewModel
import org.koin.core.module.Module
import data.remote.api.service.DocumentListFragment as FeedbackRepository
import scanner.camera.data.DocumentListFragment as CameraRepository

/**
 * Implementing the function type lets this object be passed wherever a Module lambda is
 * expected.
 */
object FormBuilderBlock : (Module) -> Unit {
    override fun invoke(builder: Module) {
        // Every definition ignores both arguments and builds its own repository.
        inj<FeedbackViewModel>(builder) { _, _ -> FeedbackViewModel(FeedbackRepository()) }
        inj<PhotoRepository>(builder) { _, _ -> PhotoRepository(MainRepository()) }
        inj<VideoViewModel>(builder) { _, _ -> VideoViewModel() }
        inj<OcrViewModel>(builder) { _, _ -> OcrViewModel(CameraRepository()) }
        inj<SmsAuthRepository>(builder) { _, _ -> SmsAuthRepository() }
        inj<FileViewModel>(builder) { _, _ -> FileViewModel() }
    }

    // Declares a factory binding for T on the builder (Koin's scope and parameters as the two arguments).
    private inline fun <reified T : Any> inj(builder: Module, noinline definition: (Any?, Any?) -> T) {
        builder.factory { definition(this, it) }
    }
}
