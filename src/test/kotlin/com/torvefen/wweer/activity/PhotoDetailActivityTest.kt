/*
 * Checks two actions of PhotoDetailActivity on stored documents: deleting one page of a document
 * nested two folders deep, and saving a document's pages to shared storage. Records are FileItem
 * trees whose folder children are JSON text in fileDaoBeans; they are built with item and seeded
 * before the activity starts. The activity is opened with the top record's id and the document's
 * Photo, and each test waits until its fileDaoBean carries that id before acting.
 */
package com.torvefen.wweer.activity

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.bean.FileItem
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoDetailActivityTest : AppTest() {

    /**
     * A single type token for List<FileItem>, reused at every level of decoding.
     */
    private val listType = object : TypeToken<List<FileItem>>() {}.type

    /**
     * A record is a folder exactly when children is given. Images and children are stored as JSON
     * text, and a null list leaves its field null.
     */
    private fun item(title: String, time: Long, images: List<String>? = null, children: List<FileItem>? = null) = FileItem().apply {
        this.title = title; creatTime = time; this.images = images?.let { Gson().toJson(it) }
        isFolder = children != null; fileDaoBeans = children?.let { Gson().toJson(it) }
    }

    @Test
    fun deletesTheChosenPageOfTheDocumentTwoFoldersDown() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val target = item("发票", 3L, listOf("/p/1.jpg", "/p/2.jpg"))
        // 票据 holds 甲, which holds target, and 乙, which holds 合同, so the page to delete sits two
        // folders below the seeded top record.
        val folder = item("票据", 0L, children = listOf(
            item("甲", 1L, children = listOf(target)),
            item("乙", 2L, children = listOf(item("合同", 4L, listOf("/p/3.jpg"))))
        ))
        seed(folder)

        // The Photo carries target's two page paths, its title and 3L, the same value as target's
        // creatTime.
        val photo = Photo(mutableListOf("/p/1.jpg", "/p/2.jpg"), "0", "发票", "", 2, 3L)
        val intent = Intent(app, PhotoDetailActivity::class.java).putExtra("id", folder.id).putExtra("photos", photo)
        val activity = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        waitFor { activity.fileDaoBean.id == folder.id }
        // Enters batch mode, marks the first page's row with iv_delete at position 0, then
        // confirms with tv_delete.
        activity.findViewById<View>(R.id.tv_batch).tap()
        val list = activity.findViewById<RecyclerView>(R.id.rv_select).laidOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).tap()
        activity.findViewById<View>(R.id.tv_delete).tap()

        // Only the seeded top record exists, so the test waits for its child JSON to change.
        waitFor { stored().single().fileDaoBeans != folder.fileDaoBeans }
        val (first, second) = Gson().fromJson<List<FileItem>>(stored().single().fileDaoBeans, listType)
        val inFirst = Gson().fromJson<List<FileItem>>(first.fileDaoBeans, listType).single()
        assertEquals("[\"/p/2.jpg\"]", inFirst.images)
        // Only the chosen page is removed: 甲's document keeps /p/2.jpg, while 乙's subtree comes
        // back as JSON text identical to what was seeded.
        assertEquals(folder.fileDaoBeans.let { Gson().fromJson<List<FileItem>>(it, listType)[1].fileDaoBeans }, second.fileDaoBeans)
    }

    @Test
    fun savingToTheAlbumCopiesEachPage() {
        // Shared storage is added so that the album copy has a directory to go into.
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A three-byte page file; the saved copy is recognised by its length of 3.
        val page = File(app.filesDir, "page.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        val document = item("发票", 3L, listOf(page)).also { seed(it) }
        val intent = Intent(app, PhotoDetailActivity::class.java).putExtra("id", document.id)
            .putExtra("photos", Photo(mutableListOf(page), "0", "发票", "", 0, 3L))
        val activity = Robolectric.buildActivity(PhotoDetailActivity::class.java, intent).setup().get()
        waitFor { activity.fileDaoBean.id == document.id }
        // Called directly with 1, which here saves the pages to the album.
        activity.toPictureComposition(1, "")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val folder = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))
        // Exactly one file of 3 bytes appears in the folder named after the app under external
        // storage, which means one unchanged copy per page.
        assertEquals(listOf(3), folder.listFiles()!!.map { it.length().toInt() })
    }
}
