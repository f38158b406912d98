/*
 * Keeps the document list in one SQLite table behind LiveData. Callers ask through queryFileList,
 * queryFile or the write methods. The SQL runs on STORE, a single-lane IO dispatcher, and results
 * come back on the main thread into fileList, fileBean or status. Rows map one to one onto
 * FileItem fields, with a folder's contents left as its JSON string.
 */
package com.app.viewmodel

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.bean.FileItem
import com.common.arch.base.BaseViewModel
import com.core.app.MainApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The document store: the top-level documents and folders are rows of one SQLite table; what a
 * folder holds is kept inside its row as JSON (fileDaoBeans). Reads and writes run one at a time,
 * in the order they are asked for; a write reports its tag through [status] once it is stored.
 */
class FileViewModel : BaseViewModel() {
    /**
     * Replaced as a whole on every query with a fresh list read from the table.
     */
    var fileList = MutableLiveData<MutableList<FileItem>>()
    val status = MutableLiveData<String?>()
    /**
     * The helper opens the database lazily, on the first readableDatabase or writableDatabase
     * access, which happens on STORE.
     */
    private val database = FileDatabase(MainApplication.CONTEXT!!)

    fun queryFileList() {
        // The LiveData is captured before launching, so the result goes to the object held now
        // even if fileList is reassigned meanwhile.
        val result = fileList
        viewModelScope.launch(Dispatchers.Main) {
            result.value = withContext(STORE) { database.queryAll() }
        }
    }

    fun insertFile(item: FileItem, tag: String) = write(tag) { database.insert(item) }

    fun updateFile(item: FileItem, tag: String) = write(tag) { database.update(item) }

    // documents list and search
    fun deleteFile(item: FileItem, tag: String) = write(tag) { database.delete(item) }

    // the other version of the document detail, com.torvefen.wweer.activity.PhotoDetailActivity:
    // one record loaded into fileBean, or null when it is gone
    val fileBean = MutableLiveData<FileItem?>()

    fun queryFile(id: Int) {
        viewModelScope.launch {
            // Every row is read and searched in memory; with no row of that id, fileBean becomes
            // null.
            fileBean.value = withContext(STORE) { database.queryAll().firstOrNull { it.id == id } }
        }
    }

    /** Starts on a later turn of the main loop, so a caller that observes after asking hears the answer. */
    private fun write(tag: String, block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(STORE) { block() }
            // Set only after the block returns on STORE; if the block throws, the coroutine ends
            // and no tag is posted.
            status.value = tag
        }
    }

    override fun onCleared() = database.close()

    /** files.db; the camera's repository (scanner.camera.data.DocumentListFragment) opens it too. */
    class FileDatabase(context: Context) : SQLiteOpenHelper(context, "files.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // id is the only column the table fills itself; every other column comes from
            // values(item).
            db.execSQL(
                "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, isFolder INTEGER, " +
                    "creatTime INTEGER, updateTime INTEGER, level INTEGER, type INTEGER, cardType TEXT, images TEXT, fileDaoBeans TEXT)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }

        // Rows are ordered by id, which AUTOINCREMENT keeps rising, so the list is in insertion
        // order. use closes the cursor even if a column lookup throws.
        fun queryAll(): MutableList<FileItem> = readableDatabase.query(TABLE, null, null, null, null, null, "id").use { row ->
            val items = mutableListOf<FileItem>()
            while (row.moveToNext()) {
                items.add(FileItem().apply {
                    id = row.getInt(row.getColumnIndexOrThrow("id"))
                    title = row.getString(row.getColumnIndexOrThrow("title"))
                    isFolder = row.getInt(row.getColumnIndexOrThrow("isFolder")) == 1
                    creatTime = row.getLong(row.getColumnIndexOrThrow("creatTime"))
                    updateTime = row.getLong(row.getColumnIndexOrThrow("updateTime"))
                    level = row.getInt(row.getColumnIndexOrThrow("level"))
                    type = row.getInt(row.getColumnIndexOrThrow("type"))
                    cardType = row.getString(row.getColumnIndexOrThrow("cardType"))
                    images = row.getString(row.getColumnIndexOrThrow("images"))
                    fileDaoBeans = row.getString(row.getColumnIndexOrThrow("fileDaoBeans"))
                })
            }
            items
        }

        /** Stores a new row for [item] and gives it the row's id. */
        fun insert(item: FileItem): Long = writableDatabase.insert(TABLE, null, values(item)).also { item.id = it.toInt() }

        // Rewrites every column of the row whose id matches; a FileItem with no stored row changes
        // nothing.
        fun update(item: FileItem) = writableDatabase.update(TABLE, values(item), "id = ?", arrayOf(item.id.toString()))

        fun delete(item: FileItem) = writableDatabase.delete(TABLE, "id = ?", arrayOf(item.id.toString()))

        // id is left out, so insert lets the table choose it and update never moves a row to
        // another id.
        private fun values(item: FileItem) = ContentValues().apply {
            put("title", item.title)
            // The Boolean is stored as 1 or 0, which queryAll turns back with == 1.
            put("isFolder", item.isFolder)
            put("creatTime", item.creatTime)
            put("updateTime", item.updateTime)
            put("level", item.level)
            put("type", item.type)
            put("cardType", item.cardType)
            put("images", item.images)
            put("fileDaoBeans", item.fileDaoBeans)
        }
    }

    companion object {
        private const val TABLE = "file_item"
        /** Every read and write of files.db, one at a time in the order asked, the repository's too. */
        val STORE = Dispatchers.IO.limitedParallelism(1)
    }
}
