/*
 * Gson type token for decoding JSON into a list of path strings.
 */
package app.document.list

import com.google.gson.reflect.TypeToken

class StringListTypeToken2 : TypeToken<List<String?>?>()
