/*
 * For each of four dialogs in turn, shows it on a fresh FragmentActivity and checks that it is the
 * screen's only fragment. It then recreates the activity and checks that no fragment is left. A
 * fresh activity per dialog keeps each count to that one dialog.
 */
package app.export.dialog

import androidx.fragment.app.FragmentActivity
import com.dddfg.vvfgc.WordsResultBean
import com.lormetec.dialog.MoreFoldDialog
import com.lormetec.dialog.SortDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class DialogRecreationTest : AppTest() {

    /** A rotated screen rebuilds its fragments without their callers: these dialogs close instead of crashing. */
    @Test
    fun aRecreatedScreenClosesTheDialogsItCannotRebuild() {
        val shows = listOf<(FragmentActivity) -> Unit>(
            { ExportDialogFragment(it, "文档").show(it.supportFragmentManager) },
            { PhotoPreviewFragment(it, listOf(WordsResultBean("文字"))).show(it.supportFragmentManager) },
            { MoreFoldDialog(it, "票据").show(it.supportFragmentManager) },
            { SortDialog(it).show(it.supportFragmentManager) },
        )
        for (show in shows) {
            val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            show(screen.get())
            idle()
            // The count is read only after idle(), once the fragment transaction from show has had
            // a chance to run.
            assertEquals(1, screen.get().supportFragmentManager.fragments.size)
            screen.recreate()
            idle()
            assertEquals(0, screen.get().supportFragmentManager.fragments.size)
        }
    }
}
