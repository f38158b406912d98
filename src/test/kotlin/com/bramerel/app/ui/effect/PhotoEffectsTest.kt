/*
 * Runs the photo effect screens on a test photo copied from the camera scene. Pickers route a
 * chosen picture to the screen for each content type. Effect screens show a changed copy of the
 * photo returned by the server and save it, and the video screens play and save a clip. open sets
 * the contentType extra, which picks the flow, and the imageUri extra, which carries the photo's
 * path. Changed output is detected by differs, which compares one pixel at the left edge halfway
 * down. Screens come in pairs with separate layouts, such as CartoonPhotoActivity and PPPTY or
 * VideoPreviewActivity and PictureViewActivity, and each test checks one of a pair.
 */
package com.bramerel.app.ui.effect

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.export.dialog.SuccessDialog
import app.util.network.DataStore
import com.cq.scan.smsm.R
import com.eyyun.util.ConfigStore
import com.lormetec.dialog.TipDialog
import com.torvefen.wweer.camera.withCameraScene
import com.torvefen.wweer.yutry.ErrorDialog
import com.torvefen.wweer.yutry.kklkj.VideoPlayerView
import com.torvefen.wweer.yutry.lopwd.AgeSelectDialog
import com.torvefen.wweer.yutry.photopicker.ChoosePicAdapter
import com.torvefen.wweer.yutry.photopicker.PhotoPickActivity
import com.torvefen.wweer.yutry.kkkkj.PPPUB
import com.torvefen.wweer.yutry.wesdf.FunctionalDisplayActivity
import com.torvefen.wweer.yutry.wesdf.PPPTY
import com.torvefen.wweer.yutry.wesdf.PPPUC
import com.torvefen.wweer.yutry.wesdf.PictureViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEffectsTest : AppTest() {

    /** The photo the user made: red on the left half, blue on the right. */
    private lateinit var photo: File

    @Before
    fun grant() {
        // Adds an external dir so that album inserts and saves have somewhere to go on external
        // storage.
        ShadowEnvironment.addExternalDir("emulated/0")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photo = File.createTempFile("photo", ".png")
        // withCameraScene is given a block that copies the file named by the smsm.camera system
        // property over the temp photo; the !! fails if that property is unset.
        withCameraScene { File(System.getProperty("smsm.camera")!!).copyTo(photo, true) }
    }

    /**
     * Calling idle after setup lets work posted during creation run before the test looks at the
     * screen.
     */
    private fun <T : Activity> open(type: Class<T>, contentType: Int): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("contentType", contentType).putExtra("imageUri", photo.path))
            .setup().get().also { idle() }

    /**
     * The photo is red on its left half, so the pixel at x 0 and mid-height is red, and any result
     * where it is not red counts as changed. A null bitmap on either side gives false.
     */
    private fun differs(bitmap: Bitmap?, from: Bitmap?) =
        bitmap != null && from != null && bitmap.getPixel(0, bitmap.height / 2) != from.getPixel(0, from.height / 2)

    /** Puts a copy of the photo in the album as the media scan lists a picture; gives its path. */
    private fun inAlbum(name: String): String {
        val resolver = app.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures")
        })!!
        resolver.openOutputStream(uri)!!.use { out -> photo.inputStream().use { it.copyTo(out) } }
        // The DATA column of the inserted row is the file path the pickers list, and that path is
        // what the tests compare against.
        return resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
    }

    /** The other copy's picker, as its intro opens it. */
    private fun otherCopysPicker(): PPPUB {
        val intro = open(FunctionalDisplayActivity::class.java, 16)
        // Content type 16 on the intro, then its use button, leads to PPPUB, which follow returns.
        intro.findViewById<View>(R.id.tv_functional_display_immediate_use).tap()
        return follow(intro).get() as PPPUB
    }

    /**
     * The intro with type 12 opens PhotoPickActivity and finishes; the picked picture must reach
     * AgeEffectActivity with a bitmap that differs from the original.
     */
    @Test
    fun aPhotoFromTheAlbumGoesThroughTheIntroThePickerAndTheServer() {
        inAlbum("mine.png")
        val intro = open(PortraitEffectActivity::class.java, 12)
        intro.findViewById<View>(R.id.pmaug_jhtrxw_qyjbotv).tap()
        val picker = follow(intro).get() as PhotoPickActivity
        assertTrue(intro.isFinishing)
        val grid = picker.findViewById<RecyclerView>(R.id.pfgodj_ltff)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Position 0 is the camera tile, tapped in a later test, so the album picture sits at
        // position 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.kbpyw_ojnl).tap()
        picker.findViewById<View>(R.id.biffik_qmsvyyl_jhkll).tap()
        val effect = follow(picker).get() as AgeEffectActivity
        waitFor { effect.bitmap != null }
        assertTrue(differs(effect.bitmap, BitmapFactory.decodeFile(photo.path)))
    }

    @Test
    fun aPhotoFromTheAlbumGoesThroughTheOtherCopysIntroAndPicker() {
        inAlbum("mine.png")
        val picker = otherCopysPicker()
        val grid = picker.findViewById<RecyclerView>(R.id.rv)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.kbpyw_ojnl).tap()
        picker.findViewById<View>(R.id.tv_sure).tap()
        val effect = follow(picker).get() as AgeEffectActivity
        waitFor { effect.bitmap != null }
        // The result in this flow must carry an alpha channel.
        assertTrue(effect.bitmap!!.hasAlpha())
    }

    @Test
    fun aShotTakenInTheOtherCopysPickerIsTheOneChosen() {
        inAlbum("older.png")
        val picker = otherCopysPicker()
        val grid = picker.findViewById<RecyclerView>(R.id.rv).laidOut()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.alcsz_crvhv_uqgb).tap()
        val camera = shadowOf(picker).nextStartedActivityForResult
        val shot = inAlbum("shot.png")
        // The camera answers with the second album picture's path as imageUri.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot))
        advance(1)
        idle()
        grid.laidOut()
        // The new shot is placed right after the camera tile, ahead of the older picture, and it
        // is the only selected path.
        assertEquals(shot, (grid.adapter as ChoosePicAdapter).data[1].url)
        assertTrue(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.kbpyw_ojnl).isSelected)
        assertEquals(listOf(shot), picker.selectedPaths)
    }

    @Test
    fun aCameraRefusedForGoodSendsTheOtherCopysPickerToTheAppsSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // With the camera denied and this stored flag set, the camera tile shows a dialog whose
        // settings button opens the app's details page.
        DataStore.put("isHomeFragmentReqPer2", true)
        val picker = otherCopysPicker()
        val grid = picker.findViewById<RecyclerView>(R.id.rv).laidOut()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.alcsz_crvhv_uqgb).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).tap()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).nextStartedActivity.action)
    }

    @Test
    fun thePickerRoutesEachTypeToItsScreen() {
        // Types 13, 16 and 23 all go to AgeEffectActivity, while 18 and 22 go to two different
        // compose screens.
        val routes = mapOf(11 to CartoonPhotoActivity::class.java, 13 to AgeEffectActivity::class.java,
            16 to AgeEffectActivity::class.java, 23 to AgeEffectActivity::class.java, 9 to VideoPreviewActivity::class.java,
            18 to ComicComposeActivity::class.java, 22 to ComicComposeActivity2::class.java)
        for ((type, screen) in routes) {
            val picker = Robolectric.buildActivity(PhotoPickActivity::class.java,
                Intent(app, PhotoPickActivity::class.java).putExtra("contentType", type)).setup().get()
            // Filling chooseOnePicUrlList and calling tosure directly skips the grid, so only the
            // routing is checked.
            picker.chooseOnePicUrlList.add(photo.path)
            picker.tosure()
            assertEquals(screen.name, shadowOf(picker).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun eachImageTypeShowsTheServersChangedCopy() {
        // Each of these four types must produce a result bitmap in AgeEffectActivity.
        for (type in listOf(12, 13, 16, 23)) {
            val effect = open(AgeEffectActivity::class.java, type)
            waitFor { effect.bitmap != null }
            assertNotNull("type $type", effect.bitmap)
        }
    }

    @Test
    fun cartoonStylesChangeWithTheTileTapped() {
        val cartoon = open(CartoonPhotoActivity::class.java, 11)
        cartoon.findViewById<View>(R.id.xpfrny_pustne).tap()
        // bitmap1 and bitmap2 hold the results for the first and second tile, so the check
        // compares two styles.
        waitFor { cartoon.bitmap1 != null }
        cartoon.findViewById<View>(R.id.njdcbe_fjkie_sfzhoo).tap()
        waitFor { cartoon.bitmap2 != null }
        assertTrue(differs(cartoon.bitmap1, cartoon.bitmap2))
        // This view must be visible once the second style is shown.
        assertEquals(View.VISIBLE, cartoon.findViewById<View>(R.id.axxtx_pohqjz_qhcroc).visibility)
        cartoon.findViewById<View>(R.id.rqtfq_dijs_tnljiqd).tap()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOtherCopysCartoonStylesChangeWithTheTileTapped() {
        val cartoon = open(PPPTY::class.java, 11)
        cartoon.findViewById<View>(R.id.rl_rmf).tap()
        waitFor { cartoon.jpHeadBitmap != null }
        cartoon.findViewById<View>(R.id.rl_qtrmf).tap()
        waitFor { cartoon.jpBitmap != null }
        assertTrue(differs(cartoon.jpHeadBitmap, cartoon.jpBitmap))
        assertEquals(View.VISIBLE, cartoon.findViewById<View>(R.id.view_select_2).visibility)
        cartoon.findViewById<View>(R.id.tv_save).tap()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun portraitAndHairStylesChangeWithTheTileTapped() {
        val portrait = open(ComicComposeActivity2::class.java, 22)
        portrait.findViewById<View>(R.id.ohfignc_mzwjw).tap()
        waitFor { portrait.bitmap1 != null }
        portrait.findViewById<View>(R.id.hjshqn_vhdoq).tap()
        waitFor { portrait.bitmap2 != null }
        assertTrue(differs(portrait.bitmap1, portrait.bitmap2))
        val hair = open(ComicComposeActivity::class.java, 18)
        hair.findViewById<View>(R.id.qgxs_ably).tap()
        waitFor { hair.bitmap1 != null }
        // The hair screen's first style must also differ from the portrait screen's first style.
        assertTrue(differs(hair.bitmap1, portrait.bitmap1))
    }

    @Test
    fun theOtherCopysPortraitScreenShowsEachStyleAndSavesIt() {
        val portrait = open(PPPUC::class.java, 22)
        val preview = portrait.findViewById<ImageView>(R.id.iv_picture_rxtx_picture)
        val original = BitmapFactory.decodeFile(photo.path)
        // shown returns the preview only once it differs from the original, so the waits skip the
        // unchanged photo shown at start.
        fun shown() = (preview.drawable as? BitmapDrawable)?.bitmap?.takeIf { differs(it, original) }
        portrait.findViewById<View>(R.id.rl_picture_rxtx_prs).tap()
        waitFor { shown() != null }
        val pixar = shown()!!.getPixel(0, 0)
        portrait.findViewById<View>(R.id.rl_picture_rxtx_3dkt).tap()
        // The second style is told from the first by the pixel at 0,0, the corner rather than the
        // left edge.
        waitFor { shown() != null && shown()!!.getPixel(0, 0) != pixar }
        assertTrue(shown()!!.getPixel(0, 0) != pixar)
        portrait.findViewById<View>(R.id.tv_picture_bbfx_save).tap()
        assertTrue(ShadowDialog.getLatestDialog() is SuccessDialog)
        // Saving puts the file path first in ConfigStore's "templates" list, and that file must
        // not be empty.
        assertTrue(File(ConfigStore.getInstance().getDataList<String>("templates")[0]).length() > 0)
    }

    @Test
    fun theAgeChosenInTheDialogReachesTheRequest() {
        val effect = open(AgeEffectActivity::class.java, 14)
        waitFor { effect.bitmap != null }
        // The result for the starting age is kept so that the next result can be told apart from
        // it.
        val five = effect.bitmap
        effect.findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).tap()
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialog
        // The fourth option in the group, index 3, gives the label "40岁的你".
        val ages = dialog.findViewById<RadioGroup>(R.id.rg_age)
        (ages.getChildAt(3) as RadioButton).performClick()
        dialog.findViewById<View>(R.id.tv_age_sure).tap()
        assertEquals("40岁的你", effect.findViewById<TextView>(R.id.xvrxdg_bbpsnp_edhzv).text.toString())
        // Identity comparison waits for a new Bitmap instance; differs then checks that its pixels
        // changed too.
        waitFor { effect.bitmap !== five }
        assertTrue(differs(effect.bitmap, five))
    }

    @Test
    fun theDollyZoomVideoPlaysAndIsSavedToTheAlbum() {
        val video = open(VideoPreviewActivity::class.java, 9)
        val player = video.findViewById<VideoPlayerView>(R.id.xryxnja_csmb_vltzaa)
        waitFor { player.visibility == View.VISIBLE }
        val shadow = shadowOf(player) as ShadowVideoView
        assertEquals(ShadowVideoView.START, shadow.currentVideoState)
        // In a RIFF file bytes 8 to 11 hold the form type, so "AVI " there shows the player was
        // given an AVI clip.
        assertTrue(File(shadow.videoPath).readBytes().copyOfRange(8, 12).contentEquals("AVI ".toByteArray()))
        video.findViewById<View>(R.id.rrkmdq_ggzxkb).tap()
        val saved = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        // The first row of the video store must be byte-identical to the clip being played.
        assertTrue(File(saved).readBytes().contentEquals(File(shadow.videoPath).readBytes()))
        // A TipDialog must still be showing after the save.
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theOtherCopysVideoScreenPlaysTheVideoAndSavesIt() {
        val video = open(PictureViewActivity::class.java, 9)
        val player = video.findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video)
        waitFor { player.visibility == View.VISIBLE }
        assertEquals(ShadowVideoView.START, (shadowOf(player) as ShadowVideoView).currentVideoState)
        video.findViewById<View>(R.id.tv_picture_hzp_save).tap()
        // This layout's save answers with a SuccessDialog instead of a toast.
        assertTrue(ShadowDialog.getLatestDialog() is SuccessDialog)
    }

    @Test
    fun saveWritesTheResultToTheAlbumAndSaysSo() {
        val effect = open(AgeEffectActivity::class.java, 13)
        waitFor { effect.bitmap != null }
        effect.findViewById<View>(R.id.dapnqo_kboozq).tap()
        val saved = ConfigStore.getInstance().getDataList<String>("templates")[0]
        assertTrue(differs(BitmapFactory.decodeFile(saved), BitmapFactory.decodeFile(photo.path)))
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        // Saving also finishes the effect screen.
        assertTrue(effect.isFinishing)
    }

    @Test
    fun aKeyTheServerDidNotIssueShowsTheErrorDialog() {
        // Both stored keys are replaced by a value the test server did not issue, so the request
        // must end in ErrorDialog and leave bitmap null.
        DataStore.put("huoshan_ak", "foreign")
        DataStore.put("huoshan_sk", "foreign")
        val effect = open(AgeEffectActivity::class.java, 12)
        waitFor { ShadowDialog.getLatestDialog() is ErrorDialog }
        assertTrue(ShadowDialog.getLatestDialog() is ErrorDialog)
        assertFalse(effect.bitmap != null)
    }
}
