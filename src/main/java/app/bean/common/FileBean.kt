/*
 * Maps the search screen's property names onto the store record's fields; every getter and setter
 * reads or writes that field directly, so a change made through either name is seen through the
 * other.
 */
package app.bean.common

import com.app.bean.FileItem

/** The search screen's record: the store's record (com.app.bean.FileItem) under the search's names. */
typealias FileBean = FileItem

var FileBean.childDatasJson: String?
    get() = fileDaoBeans
    set(value) {
        fileDaoBeans = value
    }

val FileBean.imagesJson get() = images

/** A record inside a folder has no row of its own: its creation time tells it apart. */
val FileBean.fileId: Long? get() = creatTime

val FileBean.dateText get() = cardType

/** The row id of a top-level record. */
val FileBean.index get() = id

var FileBean.modifiedTime: Long
    get() = updateTime
    set(value) {
        updateTime = value
    }
