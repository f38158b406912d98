/*
 * Gson type token for FileItem lists, used for level-1 folder children.
 */
package app.document.list

import com.app.bean.FileItem
import com.google.gson.reflect.TypeToken

class FolderListTypeToken : TypeToken<List<FileItem?>?>()
