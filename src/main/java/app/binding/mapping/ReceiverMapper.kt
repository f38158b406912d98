package app.binding.mapping

import com.velravio.FeedbackViewModel
import di.core.container.scope.Chart
import di.core.container.parameter.Axis
import app.data.model.Model

// Builds a FeedbackViewModel whose Model is resolved from the receiver.
object ReceiverMapper : (Chart, Axis) -> FeedbackViewModel {
    override fun invoke(receiver: Chart, parameters: Axis): FeedbackViewModel {
        // If receiver.get throws, the exception propagates and no FeedbackViewModel is created.
        return FeedbackViewModel(receiver.get(Model::class, null, null))
    }
}
