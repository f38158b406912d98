/*
 * Captures the generic List<FileItem> type at runtime for Gson deserialization.
 */
package com.app.ui.fragment

import com.app.bean.FileItem
import com.google.gson.reflect.TypeToken

class FileItemListTypeToken: TypeToken<List<FileItem>>()
