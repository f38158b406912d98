/*
 * Wires the folder picker to FileViewModel. Level 0 inserts the document as its own row; deeper
 * levels rewrite the chosen top-level folder's JSON list of children and update that row. The view
 * model's status ends the screen, and the saving flag decides whether the picker's close ends it
 * too.
 */
package com.torvefen.wweer.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.app.bean.FileItem
import com.app.viewmodel.FileViewModel
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.lormetec.dialog.FileSelectDialog

/**
 * The screen that stores a new scan: ScanCameraActivity hands it the pages ("photos") with their
 * "contentType" and "cardType", the folder picker chooses where the document goes, and the screen
 * closes once the document is stored there.
 */
class FileManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[FileViewModel::class.java]
        // Only the two tags this screen passes to insertFile and updateFile end it.
        viewModel.status.observe(this) { if (it == "save_insert" || it == "save_update") finish() }
        val dialog = FileSelectDialog(this, viewModel)
        // Set at the start of a save, so the picker closing after a choice leaves the screen open
        // until the status comes back.
        var saving = false
        // Closing the picker without a choice leaves the screen; a save leaves once it is stored.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // The identity check means only this picker's destruction counts, not other
                // fragments'.
                if (f === dialog && !saving) finish()
            }
        }, false)
        dialog.setOnSelectSaveListener(object : FileSelectDialog.OnSelectSaveListener {
            override fun save(
                id: Int, datas: List<FileItem?>?, level: Int, positon: Int, childPositon: Int,
                childDatasAll: List<FileItem?>?, childTwoDatasAll: List<FileItem?>?
            ) {
                saving = true
                val document = document(level)
                if (level == 0) {
                    viewModel.insertFile(document, "save_insert")
                    return
                }
                // A folder's JSON is rewritten from the innermost level out; the top-level row is what is stored.
                val folder = datas!![positon]!!
                val children = childDatasAll.orEmpty().toMutableList()
                if (level == 1) {
                    children.add(document)
                } else {
                    // childPositon counts folders only: with children [file, folderA, folderB] and
                    // childPositon 1, this is folderB. The same object stays in children, so its
                    // new JSON is written out with the folder in the next step.
                    val subFolder = children.filter { it!!.isFolder }[childPositon]!!
                    subFolder.fileDaoBeans = Gson().toJson(childTwoDatasAll.orEmpty() + document)
                }
                folder.fileDaoBeans = Gson().toJson(children)
                viewModel.updateFile(folder, "save_update")
            }
        })
        dialog.show(supportFragmentManager)
    }

    /** The scan as a document, built the way the preview screen builds one. */
    private fun document(level: Int): FileItem {
        // The pages are required; without the "photos" extra this throws.
        val photo = intent.getParcelableExtra<Photo>("photos")!!
        return FileItem().apply {
            title = photo.title
            creatTime = System.currentTimeMillis()
            this.level = level
            type = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType") ?: ""
            // The pages are stored as a JSON array of their paths.
            images = Gson().toJson(photo.paths)
        }
    }
}
