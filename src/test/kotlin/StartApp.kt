/*
 * A Robolectric test with native graphics. launch gives the first activity. Each pass then lets
 * time advance, prints the screen, and saves a PNG of it and of any dialog still showing. It then
 * moves to the activity that screen started. The walk stops when no start was requested, or after
 * ten screens.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.AppTest
import java.io.File

/**
 * The start command (README): runs the app as a phone would, doing the host's part. The launcher
 * activity comes from the manifest, each activity it starts is followed, and each screen reached is
 * printed and drawn to target/screens/N-Name.png (a dialog on it to N-Name-Dialog.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        File("target/screens").mkdirs()
        var activity: Activity = launch().get()
        for (step in 1..10) {
            advance(0)
            val name = activity.javaClass.simpleName
            println("screen $step: ${activity.javaClass.name}")
            draw(activity.window.decorView, "$step-$name")
            // getLatestDialog can still hold a dialog from an earlier screen; the isShowing check
            // skips one that has closed.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                println("screen $step: dialog ${it.javaClass.name}")
                draw(it.window!!.decorView, "$step-$name-${it.javaClass.simpleName}")
            }
            advance(10)
            // peekNextStartedActivity does not consume the recorded start.
            if (shadowOf(activity).peekNextStartedActivity() == null) break
            activity = follow(activity).get()
        }
    }

    private fun draw(view: View, name: String) {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never measured
        // still gets a 1x1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
