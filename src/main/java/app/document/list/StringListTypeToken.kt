/*
 * Captures List<String> as a Gson type token for generic deserialisation.
 */
package app.document.list

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
