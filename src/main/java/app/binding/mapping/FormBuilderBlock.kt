package app.binding.mapping

import com.client.ui.login.SmsAuthRepository
import com.velravio.FeedbackViewModel
import com.velravio.OcrViewModel
import com.velravio.PhotoRepository
import com.features.presentation.VideoViewModel
import di.framework.android.viewmodel.dsl.register
import di.framework.core.definition.BindingKind
import di.framework.core.definition.BindingOptions
import di.framework.core.definition.ViewModelBinding
import di.framework.core.module.FormBuilder

/**
 * Implementing the function type lets this object be passed wherever a FormBuilder lambda is
 * expected.
 */
object FormBuilderBlock : (FormBuilder) -> Unit {
    override fun invoke(builder: FormBuilder) {
        // Every definition ignores both arguments and calls a no-argument constructor.
        inj<FeedbackViewModel>(builder) { _, _ -> FeedbackViewModel() }
        inj<PhotoRepository>(builder) { _, _ -> PhotoRepository() }
        inj<VideoViewModel>(builder) { _, _ -> VideoViewModel() }
        inj<OcrViewModel>(builder) { _, _ -> OcrViewModel() }
        inj<SmsAuthRepository>(builder) { _, _ -> SmsAuthRepository() }
    }

    // Declares a factory binding for T on the builder and registers it.
    private inline fun <reified T : Any> inj(builder: FormBuilder, noinline definition: (Any?, Any?) -> T) {
        val binding = ViewModelBinding<T>(null, null, T::class)
        binding.setDefinition(definition)
        binding.setFactory(BindingKind.Factory)
        // Definition and factory kind are set before binding and registering; override stays false
        // for every type.
        builder.bind(binding, BindingOptions(override = false))
        register(binding)
    }
}
