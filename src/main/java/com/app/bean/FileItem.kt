package com.app.bean

/** A document or folder of the file list; a folder's children are kept as JSON in fileDaoBeans. */
class FileItem {
    var id: Int = 0
    var title: String? = null
    var isFolder: Boolean = false
    var creatTime: Long = 0
    var level: Int = 0
    var fileDaoBeans: String? = null
}
