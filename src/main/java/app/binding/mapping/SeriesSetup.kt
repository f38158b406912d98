/*
 * Registers six mapper types on a Koin module as single-instance definitions, each built by its
 * no-argument constructor. Because none of these constructors takes another mapper, the order of
 * declaration does not affect construction.
 */
package app.binding.mapping

import app.data.mapper.EntityMapper
import app.data.mapper.ItemMapper
import app.data.mapper.ListMapper
import app.data.mapper.ModelMapper
import app.data.mapper.remote.RemoteMapper
import app.ui.mapper.view.ViewMapper
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

/** Registers the mappers as singletons on the given Koin module. */
object SeriesSetup : (Module) -> Unit {
    /**
     * The parameter is the module being filled; because overriding is disabled, running this twice
     * on one module would declare each type again.
     */
    override fun invoke(breaks: Module) {
        // The Options flags are both false, so the instance is not created eagerly at start and
        // cannot replace an earlier definition.
        breaks.declareDefinition(
            BeanDefinition<RemoteMapper>(null, null, RemoteMapper::class).apply {
                definition = { RemoteMapper() }
                // Single keeps one instance per container, reused on every lookup.
                kind = Kind.Single
            },
            Options(false, false)
        )
        breaks.declareDefinition(
            BeanDefinition<EntityMapper>(null, null, EntityMapper::class).apply {
                definition = { EntityMapper() }
                kind = Kind.Single
            },
            Options(false, false)
        )
        breaks.declareDefinition(
            BeanDefinition<ModelMapper>(null, null, ModelMapper::class).apply {
                definition = { ModelMapper() }
                kind = Kind.Single
            },
            Options(false, false)
        )
        breaks.declareDefinition(
            BeanDefinition<ItemMapper>(null, null, ItemMapper::class).apply {
                definition = { ItemMapper() }
                kind = Kind.Single
            },
            Options(false, false)
        )
        breaks.declareDefinition(
            BeanDefinition<ListMapper>(null, null, ListMapper::class).apply {
                definition = { ListMapper() }
                kind = Kind.Single
            },
            Options(false, false)
        )
        breaks.declareDefinition(
            BeanDefinition<ViewMapper>(null, null, ViewMapper::class).apply {
                definition = { ViewMapper() }
                kind = Kind.Single
            },
            Options(false, false)
        )
    }

}
