/*
 * Takes pictures with ComicCameraActivity in front of the fake camera scene and checks what it
 * returns: result code 601 and a Photo whose paths are the pages taken. A retake (isagin 1, one
 * page) returns after a single shutter tap, and its page must be the scene the right way round. In
 * multiple mode (isagin 2, up to five pages), two shutter taps give two distinct pages, returned
 * when the function action is tapped.
 */
package com.torvefen.wweer.camera

import android.Manifest
import android.content.Intent
import android.view.View
import com.cq.scan.smsm.R
import com.dddsx.xcdfe.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComicCameraActivityTest : AppTest() {

    /** The camera as its callers start it (request 600), with CAMERA granted. */
    private fun open(isagin: Int, pages: Int): ComicCameraActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, ComicCameraActivity::class.java).putExtra("contentType", 0)
            .putExtra("isagin", isagin).putExtra("isSelectorqNumber", pages).putExtra("cardType", "")
        return Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun pages(activity: ComicCameraActivity): List<String> {
        waitFor { activity.isFinishing }
        // The activity finishes with result code 601 and puts the pages in the photos extra.
        assertEquals(601, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
    }

    @Test
    fun aRetakeReturnsTheNewPage() = withCameraScene {
        val activity = open(isagin = 1, pages = 1)
        activity.findViewById<View>(R.id.iv_shutter).tap()
        assertTrue(isScene(pages(activity).single()))
    }

    @Test
    fun addedPagesInMultipleModeComeBackWhenDone() = withCameraScene {
        val activity = open(isagin = 2, pages = 5)
        activity.findViewById<View>(R.id.rb_multiple).tap()
        repeat(2) {
            activity.findViewById<View>(R.id.iv_shutter).tap()
            // Each shot gets time and a looper pass, so its page is saved before the next tap.
            Thread.sleep(300)
            idle()
        }
        activity.findViewById<View>(R.id.tv_function_action).tap()
        // distinct() shows that the two shots became two different files, not one path returned
        // twice.
        assertEquals(2, pages(activity).distinct().size)
    }
}
