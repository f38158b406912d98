/*
 * Each create call builds a new ApiServiceFactory with the stored type and returns its service.
 */
package common.network.util

import com.net.api.ApiService
import com.net.api.ApiServiceFactory

/** Another name of [ApiServiceFactory]: the backend's service of the given type. */
class ApiEndpoint(private val type: Int) {
    fun create(): ApiService = ApiServiceFactory(type).service
}
