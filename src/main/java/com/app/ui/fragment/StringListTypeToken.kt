/*
 * Gson type token that keeps a nullable List<String> type at runtime.
 */
package com.app.ui.fragment

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>?>()
