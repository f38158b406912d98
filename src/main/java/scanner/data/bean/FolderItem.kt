/*
 * Views FileItem through the list's names. name and childJson read a null field as empty text and
 * write straight through; isFold and createDate only read.
 */
package scanner.data.bean

import com.app.bean.FileItem

/** The documents list's row: the store's record (com.app.bean.FileItem) under the list's names. */
typealias FolderItem = FileItem

var FolderItem.name: String
    get() = title ?: ""
    set(value) {
        title = value
    }

var FolderItem.childJson: String
    get() = fileDaoBeans ?: ""
    set(value) {
        fileDaoBeans = value
    }

val FolderItem.isFold get() = isFolder

val FolderItem.createDate get() = creatTime
