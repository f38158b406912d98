/*
 * Drives PhotoRestoreActivity from one picture through the restore request to the stored record,
 * then its rename, and also covers the failure paths. On success the returned picture is saved and
 * a record is written to FileViewModel.FileDatabase. The button then becomes rename and the header
 * shows the record's title. A failure, either an unreachable server or an unreadable picture, ends
 * in CommonTipDialog, and in every outcome the progress dialog is removed. Native graphics mode
 * lets bitmaps be really encoded and decoded, so their sizes and pixels can be checked.
 */
package com.torvefen.wweer.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.viewmodel.FileViewModel
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import com.google.gson.Gson
import com.lormetec.dialog.CommonTipDialog
import com.lormetec.dialog.InputDialog
import com.net.api.ApiServiceFactory
import com.torvefen.wweer.ocrphoto.PhotoPickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest
import java.io.File
import java.net.ServerSocket
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoRestoreActivityTest : AppTest() {

    /** A 300×200 picture. */
    private fun picture(): String {
        // Solid red, written as PNG to the same cache file on every call, so a later call
        // overwrites the earlier file.
        val file = File(app.cacheDir, "stretched.png")
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The restore screen as the tools tab opens it. */
    private fun open(photo: Photo = Photo(mutableListOf(picture()), "图像恢复", "图像恢复1")): PhotoRestoreActivity {
        // By default the Photo holds the one picture, the tools-tab title and 图像恢复1, the name the
        // header then shows.
        val intent = Intent(app, PhotoRestoreActivity::class.java).putExtra("photos", photo)
        return Robolectric.buildActivity(PhotoRestoreActivity::class.java, intent).setup().get()
    }

    private fun PhotoRestoreActivity.button() = findViewById<TextView>(R.id.cpbhrjv_dswg)

    /**
     * Opens the database, reads all records and closes it again, so each call sees the current
     * rows.
     */
    private fun records() = FileViewModel.FileDatabase(app).use { it.queryAll() }

    @Test
    fun theServersAnswerIsShownSavedAndRenamed() {
        val activity = open()
        activity.button().tap()
        // The button text changing to 重命名 marks the end of a successful restore.
        waitFor { activity.button().text == "重命名" }
        assertEquals("图像恢复1", activity.findViewById<TextView>(R.id.hddmpvt_igibagb).text)
        waitFor { records().isNotEmpty() }
        val record = records().single()
        val saved = Gson().fromJson(record.images, Array<String>::class.java).single()
        val restored = BitmapFactory.decodeFile(saved)
        // The 300×200 input comes back from the server's answer as 200×200 and still red in the
        // middle.
        assertEquals(200 to 200, restored.width to restored.height)
        val pixel = restored.getPixel(100, 100)
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50)
        // The progress dialog is already removed once the result is shown.
        assertFalse(activity.progressDialog!!.isAdded)

        Thread.sleep(600) // the button takes one click in 500 ms
        activity.button().tap()
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        dialog.findViewById<EditText>(R.id.rxgyb_bhedb_zhyvt).setText("老照片")
        dialog.findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        waitFor { activity.findViewById<TextView>(R.id.hddmpvt_igibagb).text == "老照片" }
        // Confirming the rename updates both the header and the single stored record; no second
        // record is added.
        assertEquals("老照片", records().single().title)
    }

    @Test
    fun anAlbumPickIsStoredUnderTheDate() {
        // pickInAlbum returns the album activity after the picture is picked. Its result Photo is
        // what the restore screen is then opened with.
        val album = pickInAlbum(Intent(app, PhotoPickActivity::class.java), listOf(picture()), 0)
        val activity = open(shadowOf(album).resultIntent.getParcelableExtra("photos")!!)
        activity.button().tap()
        waitFor { records().isNotEmpty() }
        // Without a given name, the record is titled with a 14-digit date stamp, and the header
        // shows the same text.
        assertTrue(records().single().title!!.matches(Regex("\\d{14}")))
        assertEquals(records().single().title, activity.findViewById<TextView>(R.id.hddmpvt_igibagb).text)
    }

    @Test
    fun anUnreachableServerEndsInTheFailureTip() {
        // Binding port 0 and closing the socket gives a local port with nothing listening on it,
        // so the request cannot connect.
        val port = ServerSocket(0).use { it.localPort }
        // Points the API server property at that dead address before the activity is built.
        System.setProperty(ApiServiceFactory.SERVER_PROPERTY, "http://127.0.0.1:$port/")
        val activity = open()
        activity.button().tap()
        waitFor { ShadowDialog.getLatestDialog() is CommonTipDialog }
        val tip = ShadowDialog.getLatestDialog() as CommonTipDialog
        assertEquals("图片恢复失败", tip.findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text)
        assertFalse(activity.progressDialog!!.isAdded)
        tip.findViewById<View>(R.id.cihiyy_vxqvznr_foolw).tap()
        // Confirming the tip finishes the activity.
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun aPictureThatCannotBeReadEndsInTheFailureTip() {
        // 200 KiB of random bytes under a .jpg name. The fixed seed 3 makes the content the same
        // on every run, and the bytes do not decode as a picture.
        val damaged = File(app.cacheDir, "damaged.jpg").apply { writeBytes(Random(3).nextBytes(200 * 1024)) }
        val activity = open(Photo(mutableListOf(damaged.path), "图像恢复", "图像恢复1"))
        activity.button().tap()
        waitFor { ShadowDialog.getLatestDialog() is CommonTipDialog }
        assertEquals("图片恢复失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.rxgyb_bhedb_zhyvt).text)
        assertFalse(activity.progressDialog!!.isAdded)
    }
}
