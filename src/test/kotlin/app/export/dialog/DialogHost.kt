package app.export.dialog

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cq.scan.smsm.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A plain activity with the app's theme that the dialogs are shown on. */
fun hostActivity(): FragmentActivity {
    val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    controller.get().setTheme(R.style.AppTheme)
    return controller.setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Taps a view as the user would and lets posted work run. */
fun View.tap() {
    performClick()
    idle()
}
