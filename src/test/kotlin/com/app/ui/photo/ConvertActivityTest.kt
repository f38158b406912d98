/*
 * Drives image format conversion. An album activity built over a media store answered by the test
 * picks a picture, and the convert screen is given a name and a target format. The converted page
 * is then checked on disk, in the file store and in the detail screen it opens. Native graphics
 * mode makes Bitmap compress and BitmapFactory decode real bytes, so the output's MIME type and
 * size can be read back. A PNG goes to JPEG and that JPEG back to PNG, keeping 120 by 80 both
 * ways.
 */
package com.app.ui.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.export.dialog.FormatDialog
import app.export.dialog.InputDialog
import com.app.viewmodel.FileViewModel
import com.cq.scan.smsm.R
import com.google.gson.Gson
import com.dddsx.xcdfe.Photo
import com.torvefen.wweer.oolkj.PhotoAlbumActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConvertActivityTest : AppTest() {

    /** Names, picks [target] and converts; gives the page that the converted document opens with. */
    private fun convert(activity: ConvertActivity, target: String): String {
        // Naming comes first so the output file is "转换" plus the target's extension.
        activity.findViewById<View>(R.id.ly_name).tap()
        val rename = ShadowDialog.getLatestDialog() as InputDialog
        rename.findViewById<EditText>(R.id.tv_content).setText("转换")
        rename.findViewById<View>(R.id.tv_confirm).tap()
        activity.findViewById<View>(R.id.ly_format).tap()
        val formats = ShadowDialog.getLatestDialog() as FormatDialog
        formats.findViewById<View>(if (target == "jpg") R.id.rb_jpg else R.id.rb_png).tap()
        formats.findViewById<View>(R.id.tv_confirm).tap()
        assertEquals(target, activity.findViewById<TextView>(R.id.et_format).text)
        activity.findViewById<View>(R.id.tv_conversion).tap()
        // peek leaves the recorded intent in place so the next line can take it.
        repeat(3) { waitFor { shadowOf(activity).peekNextStartedActivity() != null } }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoDetailActivity2::class.java.name, started.component!!.className)
        val page = started.getParcelableExtra<Photo>("photos")!!.paths!!.single()
        assertEquals("转换.$target", File(page).name)
        // The record is found by the intent's "id" extra, with 0 only as the fallback when the
        // extra is missing. single fails unless exactly one row matches.
        val record = FileViewModel.FileDatabase(app).use { db -> db.queryAll().single { it.id == started.getIntExtra("id", 0) } }
        // The record's images JSON must list exactly the converted page.
        assertEquals(listOf(page), Gson().fromJson(record.images, Array<String>::class.java).toList())
        val detail = Robolectric.buildActivity(PhotoDetailActivity2::class.java, started).setup().get()
        // Ten rounds of idling and 50 ms sleeps, about half a second in all, let the detail
        // screen's loading run before it is checked for finishing.
        repeat(10) { idle(); Thread.sleep(50) }
        assertFalse(detail.isFinishing)
        return page
    }

    private fun bounds(path: String) = BitmapFactory.Options().apply {
        // inJustDecodeBounds reads only the header, filling outMimeType, outWidth and outHeight
        // without decoding pixels.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, this)
    }

    /** The conversion album over a media store that answers [pictures] (null: no cursor at all). */
    private fun openAlbum(pictures: () -> MatrixCursor?): PhotoAlbumActivity {
        // mediaStore is given the cursor supplier, and storage permissions are granted before the
        // build so the album's permission answer comes back granted.
        mediaStore(pictures)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(PhotoAlbumActivity::class.java).setup().get()
    }

    @Test
    fun anAlbumWithoutAMediaStoreCursorOpensEmpty() {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) } // the album loads in its permission answer
        try {
            val album = openAlbum { null }
            // A null adapter counts as zero items too.
            assertEquals(0, album.findViewById<RecyclerView>(R.id.rv_photo_album).adapter?.itemCount ?: 0)
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun aPngPickedInTheAlbumComesOutAsJpgAndBack() {
        val png = File(app.cacheDir, "page.png")
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        // The album lists a single row, whose DATA column is the PNG's path.
        val album = openAlbum { MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(png.path)) } }
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val convert = follow(album).get() as ConvertActivity
        // The convert screen must report the source format as png before anything is converted.
        assertEquals("png", convert.findViewById<TextView>(R.id.tv_format).text)

        val jpg = convert(convert, "jpg")
        // The size must survive conversion: ("image/jpeg", 120, 80).
        assertEquals("image/jpeg" to (120 to 80), bounds(jpg).run { outMimeType to (outWidth to outHeight) })

        // The round trip starts the convert screen directly, with the jpg as its photo and format
        // "jpg".
        val back = Intent(app, ConvertActivity::class.java).putExtra("photos", Photo(mutableListOf(jpg))).putExtra("format", "jpg")
        val again = convert(Robolectric.buildActivity(ConvertActivity::class.java, back).setup().get(), "png")
        assertEquals("image/png" to (120 to 80), bounds(again).run { outMimeType to (outWidth to outHeight) })
    }
}
