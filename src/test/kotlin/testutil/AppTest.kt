/*
 * Base class for the Robolectric tests. Each test gets a fresh stub server whose URL goes into the
 * system property that the app's API factory reads; after the test the server stops, the property
 * is cleared and Koin is stopped. The rest are helpers shared by the tests: starting activities as
 * Android would, moving the main looper's clock or idling it while work on other threads finishes,
 * reading and writing the document store through one FileViewModel, a fake media store, and
 * helpers for taps and layout. waitFor is the common wait: it idles the looper until a condition
 * holds.
 */
package testutil

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.bean.FileItem
import com.app.viewmodel.FileViewModel
import com.cq.scan.smsm.R
import com.net.api.ApiServiceFactory
import com.torvefen.wweer.ocrphoto.PhotoPickActivity
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import stubserver.StubServer
import java.time.Duration

/** Base of the app's tests: the stub server on loopback, with the app's server setting pointed at it. */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        // Set in @Before, so the URL is in place before any activity a test starts.
        server = StubServer.start(0)
        System.setProperty(ApiServiceFactory.SERVER_PROPERTY, server.baseUrl())
    }

    @After
    fun stopServer() {
        server.stop()
        // Clearing the property keeps the next test from reaching a stopped server.
        System.clearProperty(ApiServiceFactory.SERVER_PROPERTY)
        stopKoin() // the application of the next test starts Koin again, which may run only once at a time
    }

    /**
     * A getter, so it always answers the application of the test now running.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** The launcher activity that the manifest names, started as the home screen would. */
    fun launch(): ActivityController<Activity> {
        // The !! fails when the manifest names no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Starts the activity that [from] asked for, as Android would. */
    fun follow(from: Activity): ActivityController<Activity> {
        // Reading the next started activity removes it from the queue, so each call follows
        // exactly one start.
        val intent: Intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun setChannel(channel: String) {
        // Puts the channel into the application meta-data under the channel key, in the package
        // info that the package manager hands out for this package.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", channel)
    }

    /** Runs the main looper's clock forward. */
    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles the main looper until [done], for work that comes back from another thread. */
    fun waitFor(done: () -> Boolean) {
        // Gives up after 30 seconds without failing; the assert that follows then reports the
        // failure.
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each round runs what is queued on the main looper, then sleeps 20 ms so that other
            // threads can post.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A plain activity with the app's theme that dialogs are shown on. */
    fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Runs the fragment transactions and messages waiting on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The document store, read and written through one view model of the test's own. */
    val store by lazy { FileViewModel() }

    /** The store's records as they are now. */
    fun stored(): List<FileItem> {
        // The current list is kept so the wait can tell a fresh query result apart from it.
        val old = store.fileList.value
        store.queryFileList()
        // Compared by identity, so a new list equal to the old one still ends the wait.
        waitFor { store.fileList.value !== old }
        return store.fileList.value!!
    }

    /** Stores [items] in order, each as a new record, and waits until the last is written. */
    fun seed(vararg items: FileItem) {
        // Cleared so that a status left by an earlier seed or update cannot end the wait at once.
        store.status.value = null
        // Each insert is tagged with its index, so seed(a, b, c) waits for "seed2".
        items.forEachIndexed { index, item -> store.insertFile(item, "seed$index") }
        waitFor { store.status.value == "seed${items.lastIndex}" }
    }

    /** A media store whose every query answers [answer] (null: no cursor at all). */
    fun mediaStore(answer: () -> Cursor?) {
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            // Every query answers the given cursor, whatever its uri and arguments.
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = answer()
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
    }

    /** The document album started with [intent] over [pictures] (newest first): taps [picks], then done. */
    fun pickInAlbum(intent: Intent, pictures: List<String>, vararg picks: Int): Activity {
        // One DATA column holding each path, in the order given.
        val media = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA))
        pictures.forEach { media.addRow(arrayOf(it)) }
        mediaStore { media }
        val album: Activity = Robolectric.buildActivity(PhotoPickActivity::class.java, intent).setup().get()
        // Laid out so that the grid binds holders for the positions to be tapped.
        val grid = album.findViewById<RecyclerView>(R.id.rv_pick).laidOut()
        // picks are adapter positions; the !! fails if one of them has no bound holder.
        picks.forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.tap() }
        album.findViewById<View>(R.id.tv_pick_done).tap()
        return album
    }

    /** Lays the view out on a 1080×1920 screen, so that a list binds the rows in view. */
    fun <T : View> T.laidOut(): T = apply {
        // Exact specs make the view take the full 1080×1920 whatever its layout params.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Taps a view as the user would and lets posted work run. */
    fun View.tap() {
        performClick()
        // Idling after the click runs the work the click posted, such as fragment transactions and
        // the showing of dialogs.
        idle()
    }
}
