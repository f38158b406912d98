// Small replacement for the Baidu OCR Android SDK (not served), called members only: the token from
// AK/SK and general_basic text recognition, asked of oauth/2.0/token and rest/2.0/ocr/v1/general_basic on
// ApiServiceFactory.serverUrl(). Like the SDK it answers off the main thread, on one worker thread, so
// requests are answered in the order they were sent.
package com.baidu.ocr.sdk

import android.content.Context
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.net.api.ApiServiceFactory
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Base64
import java.util.concurrent.Executors

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}

class OCR private constructor() {
    private val client = OkHttpClient()
    private val worker = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
    /** The token that initAccessTokenWithAkSk got last; recognitions send it. */
    private var accessToken: String? = null

    companion object {
        private val instance = OCR()

        @JvmStatic
        fun getInstance(context: Context?): OCR = instance
    }

    fun initAccessTokenWithAkSk(listener: OnResultListener<AccessToken>, context: Context?, ak: String?, sk: String?) {
        val form = FormBody.Builder().add("grant_type", "client_credentials")
            .add("client_id", ak.orEmpty()).add("client_secret", sk.orEmpty()).build()
        call(listener, { Request.Builder().url(ApiServiceFactory.serverUrl() + "oauth/2.0/token").post(form).build() }) {
            val json = JSONObject(it)
            if (!json.has("access_token")) throw OCRError(283601, json.optString("error_description"))
            AccessToken(json.getString("access_token")).also { token -> accessToken = token.accessToken }
        }
    }

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) {
        call(listener, {
            val bytes = try { params.imageFile!!.readBytes() } catch (e: Exception) { throw OCRError(216200, "read image file error: $e") }
            val url = (ApiServiceFactory.serverUrl() + "rest/2.0/ocr/v1/general_basic").toHttpUrl().newBuilder()
                .addQueryParameter("access_token", accessToken.orEmpty()).build()
            Request.Builder().url(url).post(FormBody.Builder().add("image", Base64.getEncoder().encodeToString(bytes)).build()).build()
        }) {
            val json = JSONObject(it)
            if (json.has("error_code")) throw OCRError(json.getInt("error_code"), json.optString("error_msg"))
            GeneralResult(it)
        }
    }

    /** Sends [request] on the worker thread and gives the listener [answer] of the body, or the error. */
    private fun <T> call(listener: OnResultListener<T>, request: () -> Request, answer: (String) -> T) {
        worker.execute {
            val result = try {
                answer(client.newCall(request()).execute().use { it.body!!.string() })
            } catch (e: OCRError) {
                return@execute listener.onError(e)
            } catch (e: IOException) {
                return@execute listener.onError(OCRError(283504, "Network error: $e"))
            } catch (e: JSONException) {
                return@execute listener.onError(OCRError(283505, "Server illegal response: $e"))
            }
            listener.onResult(result)
        }
    }
}
