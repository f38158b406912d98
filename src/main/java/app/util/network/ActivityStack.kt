/*
 * Keeps every live activity in creation order by listening to the lifecycle. Only create and
 * destroy change the list; the other callbacks do nothing.
 */
package app.util.network

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The app's open screens (MainApplication registers it), so that leaving the app closes them all. */
object ActivityStack : Application.ActivityLifecycleCallbacks {
    /**
     * exitApp walks a copy, so removals by onActivityDestroyed cannot disturb the loop. An entry
     * stays until its activity is actually destroyed.
     */
    private val activities = mutableListOf<Activity>()

    fun getInstance(): ActivityStack = this

    /** Closes every open screen. */
    fun exitApp() = activities.toList().forEach { it.finish() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
