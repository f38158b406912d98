/*
 * A second Gson type token for the same List<AccessTokenManager> generic type.
 */
package app.export.dialog

import app.data.model.AccessTokenManager
import com.google.gson.reflect.TypeToken

class PrivacyPolicyTypeTokenAlt : TypeToken<List<AccessTokenManager>>()
