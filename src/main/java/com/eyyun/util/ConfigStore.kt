/*
 * Stores lists under SpUtils keys as Gson JSON through one shared instance. The reified type in
 * getDataList lets Gson rebuild the element type; a null parse result becomes a new empty list.
 */
package com.eyyun.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Lists kept in the app's key-value store as JSON. */
class ConfigStore private constructor() {
    companion object {
        private val store = ConfigStore()

        fun getInstance() = store
    }

    /** The list stored under [key]; empty when there is none. */
    inline fun <reified T> getDataList(key: String): MutableList<T> =
        Gson().fromJson<MutableList<T>>(SpUtils.getString(key), object : TypeToken<ArrayList<T>>() {}.type) ?: ArrayList()

    /**
     * Overwrites the whole stored list; read it back with the same element type.
     */
    fun <T> setDataList(key: String, list: MutableList<T>) = SpUtils.set(key, Gson().toJson(list))
}
