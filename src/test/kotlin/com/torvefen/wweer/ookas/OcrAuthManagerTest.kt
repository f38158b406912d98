/*
 * Checks how OcrAuthManager.initOcr gets an access token for types 1 and 2 and how failures reach
 * its TokenListener. It then uses a token to read the words of a page through OcrService. The
 * local initOcr() folds the two callbacks into one string, so each case can be asserted in one
 * line. The keys sit in SpUtils and the server address in a system property, and the failure test
 * changes them step by step, so the order of its calls matters.
 */
package com.torvefen.wweer.ookas

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.eyyun.util.SpUtils
import com.net.api.ApiServiceFactory
import com.photoscan.app.ocr.OcrService
import com.privacy.agreement.AgreementManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testutil.AppTest
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrAuthManagerTest : AppTest() {

    /** What initOcr told the token listener: "token:…" or "error:…". */
    private fun initOcr(type: Int): String {
        // Written by whichever callback fires; waitFor polls until one of them has set it.
        var heard: String? = null
        OcrAuthManager.initOcr(app, null, type, object : OcrAuthManager.TokenListener {
            override fun onError(mes: String?) { heard = "error:$mes" }
            override fun onResult(accessToken: String?) { heard = "token:$accessToken" }
        })
        waitFor { heard != null }
        idle()
        return heard!!
    }

    @Test
    fun theKeyServiceKeysGetATokenOverHttpAndThroughTheSdk() {
        val http = initOcr(1)
        // Type 1 must return a non-empty token and leave baidu_ak stored.
        assertTrue(http, http.length > "token:".length)
        assertTrue(SpUtils.getString("baidu_ak").isNotEmpty())
        val sdk = initOcr(2)
        // Type 2 must return a token different from the one type 1 returned, and must set
        // AgreementManager.gotToken.
        assertTrue(sdk, sdk.length > "token:".length && sdk != http)
        assertTrue(AgreementManager.gotToken)
    }

    @Test
    fun aRefusedKeyOrAnUnreachableServerReachesTheListener() {
        SpUtils.set("baidu_ak", "wrong")
        SpUtils.set("baidu_sk", "wrong")
        assertTrue(initOcr(1).startsWith("error:"))
        // With wrong keys, type 2 reports an empty token through onResult rather than onError, and
        // gotToken stays false.
        assertEquals("token:", initOcr(2))
        assertFalse(AgreementManager.gotToken)
        // Nothing listens on port 1 of localhost, so the request cannot connect. initOcr(2) still
        // reports an empty token, and a toast asks the user to check the network.
        System.setProperty(ApiServiceFactory.SERVER_PROPERTY, "http://127.0.0.1:1/")
        assertEquals("token:", initOcr(2))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        // Without baidu_ak, type 2 reports this error text instead of a token.
        SpUtils.set("baidu_ak", null)
        assertEquals("error:get id failed", initOcr(2))
    }

    @Test
    fun theTokenReadsThePrintedWordsOfAPage() {
        val page = Bitmap.createBitmap(1000, 320, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { textSize = 80f; isAntiAlias = true }
        // Two lines at baselines 120 and 260, so the service returns two entries in top-to-bottom
        // order.
        canvas.drawText("HELLO SCANNER", 40f, 120f, paint)
        canvas.drawText("Invoice 2024", 40f, 260f, paint)
        val file = File(app.cacheDir, "page.png")
        file.outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(initOcr(2).length > "token:".length)
        var json: String? = null
        // initOcr(2) is called first so that a token is in place before recGeneralBasic runs.
        OcrService.recGeneralBasic(app, file.path, object : OcrService.ServiceListener {
            override fun onResult(s: String?) { json = s }
        })
        waitFor { json != null }
        val words = JSONObject(json!!).getJSONArray("words_result")
        assertEquals(listOf("HELLO SCANNER", "Invoice 2024"), (0 until words.length()).map { words.getJSONObject(it).getString("words") })
    }
}
