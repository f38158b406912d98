/*
 * Checks PPPUD in front of the fake camera scene. Whether it is opened with isTake false or true,
 * tapping iv_take_picture must finish with RESULT_OK and an imageUri extra that is a path to a
 * picture the right way round. Posting a string on the default EventBus closes the activity.
 */
package com.torvefen.wweer.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.cq.scan.smsm.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PPPUDTest : AppTest() {

    private fun open(take: Boolean = false) = Robolectric.buildActivity(PPPUD::class.java,
        Intent(app, PPPUD::class.java).putExtra("isTake", take)).setup().get().also { idle() }

    /** As the effects open it, and as the other copy's picker opens it to take a photo for the album. */
    @Test
    fun aFrontCameraShotComesBackAsTheSceneItSaw() = withCameraScene {
        // Shared storage and the read and write permissions are set up once, for both runs of the
        // loop.
        ShadowEnvironment.addExternalDir("emulated/0")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (take in listOf(false, true)) {
            val activity = open(take)
            activity.findViewById<View>(R.id.iv_take_picture).tap()
            waitFor { activity.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val path = shadowOf(activity).resultIntent.getStringExtra("imageUri")!!
            // imageUri holds a plain file path here, so File can open it. isScene fails if the
            // front-camera picture stayed mirrored.
            assertTrue(File(path).isFile && isScene(path))
        }
    }

    @Test
    fun thePickerClosesItThroughTheBus() = withCameraScene {
        val activity = open()
        // The looper is run after posting so that the activity's subscriber has acted before the
        // check.
        EventBus.getDefault().post("111")
        idle()
        assertTrue(activity.isFinishing)
    }
}
