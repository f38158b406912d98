/*
 * Gson type token for List<FileItem> with a nullable list type.
 */
package com.app.ui.fragment

import com.app.bean.FileItem
import com.google.gson.reflect.TypeToken

class FileItemListTypeToken2: TypeToken<List<FileItem>?>()
