/*
 * Empties the file_item table of the document database.
 */
package com.eyyun.util

import com.app.viewmodel.FileViewModel
import com.core.app.MainApplication

/** The user's records: the scanned documents and folders of the document store (files.db). */
object HistoryManager {
    /** Deletes them all. */
    fun clearHistory() {
        // A null where clause deletes every row; use closes the helper afterwards.
        FileViewModel.FileDatabase(MainApplication.CONTEXT!!).use { it.writableDatabase.delete("file_item", null, null) }
    }
}
