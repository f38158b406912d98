/*
 * Opens a page through WebLauncher.showWeb and follows the activity it starts. The result is an
 * AgreementPage carrying the passed title, and its first content child is a WebView that loaded
 * exactly the given URL. Navigating up finishes the page.
 */
package com.scanner.app.web

import android.webkit.WebView
import common.web.util.agreement.AgreementPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.AppTest

@RunWith(RobolectricTestRunner::class)
class WebLauncherTest : AppTest() {

    @Test
    fun thePageOpensUnderItsTitleAndBackLeavesIt() {
        val url = server.baseUrl() + "agreement/privacy.html"
        val from = host()
        WebLauncher.showWeb(from, url, "备案", 2)
        // The page is reached by following the start made from host rather than by building it
        // directly, so it is made from the launcher's own intent.
        val page = follow(from).get() as AgreementPage
        assertEquals("备案", page.title)
        val web = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        page.onSupportNavigateUp()
        assertTrue(page.isFinishing)
    }
}
