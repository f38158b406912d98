package com.lormetec.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testutil.AppTest

/** Dialogs of this package shown on a plain FragmentActivity with the app's theme. */
abstract class DialogTest : AppTest() {
    fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Runs the fragment transactions and messages waiting on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
