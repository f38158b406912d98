/*
 * Gson type token for FileItem lists, used for level-0 folder children.
 */
package app.document.list

import com.app.bean.FileItem
import com.google.gson.reflect.TypeToken

class PhotoListTypeToken : TypeToken<List<FileItem?>?>()
