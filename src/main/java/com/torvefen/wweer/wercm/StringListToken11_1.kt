/*
 * Gson TypeToken subclass that keeps the List of String type for deserialization.
 */
package com.torvefen.wweer.wercm

import com.google.gson.reflect.TypeToken

class StringListToken11_1 : TypeToken<List<String>>() {
}
