package app.binding.mapping

import com.velravio.FeedbackViewModel
import org.koin.core.scope.Scope as Chart
import org.koin.core.parameter.ParametersHolder as Axis
import data.remote.api.service.DocumentListFragment as Model

// Builds a FeedbackViewModel whose Model is resolved from the receiver.
object ReceiverMapper : (Chart, Axis) -> FeedbackViewModel {
    override fun invoke(receiver: Chart, parameters: Axis): FeedbackViewModel {
        // If receiver.get throws, the exception propagates and no FeedbackViewModel is created.
        return FeedbackViewModel(receiver.get(Model::class, null, null))
    }
}
