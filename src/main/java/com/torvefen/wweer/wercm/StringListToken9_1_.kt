/*
 * Captures List of String as a runtime type for Gson JSON parsing.
 */
package com.torvefen.wweer.wercm

import com.google.gson.reflect.TypeToken

class StringListToken9_1_: TypeToken<List<String>>() {
}
