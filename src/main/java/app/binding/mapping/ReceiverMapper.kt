/*
 * Koin definition function as a singleton object: each call builds a new FeedbackViewModel from
 * the given scope.
 */
package app.binding.mapping

import com.velravio.FeedbackViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import data.remote.api.service.DocumentListFragment as FeedbackRepository

// Builds a FeedbackViewModel whose FeedbackRepository is resolved from the receiver.
object ReceiverMapper : (Scope, ParametersHolder) -> FeedbackViewModel {
    override fun invoke(receiver: Scope, parameters: ParametersHolder): FeedbackViewModel {
        // Parameters go unused; the null qualifier picks the unqualified binding, and Koin throws
        // if none resolves.
        return FeedbackViewModel(receiver.get(FeedbackRepository::class, null, null))
    }
}
