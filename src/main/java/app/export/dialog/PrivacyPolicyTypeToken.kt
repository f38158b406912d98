/*
 * A Gson type token that captures List<AccessTokenManager> for deserializing lists.
 */
package app.export.dialog

import app.data.model.AccessTokenManager
import com.google.gson.reflect.TypeToken

class PrivacyPolicyTypeToken : TypeToken<List<AccessTokenManager>>()
