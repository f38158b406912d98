/*
 * A bean serialized with Gson: nested lists live in it as JSON strings, and @Transient keeps
 * isSelected out of that JSON.
 */
package com.app.bean

/**
 * A document or folder of the file list; a folder's children are kept as JSON in fileDaoBeans,
 * a document's page paths as a JSON list in images.
 */
class FileItem {
    var id: Int = 0
    var title: String? = null
    var isFolder: Boolean = false
    /**
     * Set from System.currentTimeMillis when the list creates a folder.
     */
    var creatTime: Long = 0
    /** Last rename or change; until then the creation time. */
    var updateTime: Long = 0
        get() = if (field == 0L) creatTime else field
    /** Ticked in a list (not stored). */
    @Transient
    var isSelected: Boolean = false
    var level: Int = 0
    var type: Int = 0
    var cardType: String? = null
    var images: String? = null
    var fileDaoBeans: String? = null
}
