package ui.model.factory.util.owner.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

/**
 * The [owner]'s view model of type [clazz], made by its no-argument constructor on first use.
 * There is one kind per class: [qualifier] and [parameters] are not used.
 */
fun <T : ViewModel> obtainViewModel(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Any?, parameters: Any?): T =
    ViewModelProvider(owner)[clazz.java]
