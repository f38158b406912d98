/*
 * Gets an access token for the Baidu OCR SDK from an AK/SK key pair and reports the result to two
 * optional listeners. initialize stores the context and listeners and loads the cached key pair
 * from DataStore. If either key is empty it fetches the pair through KeyInfro first, caches it,
 * and then requests the token; otherwise it requests the token directly. All state lives in
 * singleton fields, so initialize must run first, and each call replaces the stored listeners.
 * Every outcome updates the OcrStatus token flag and notifies both listeners, and a failure passes
 * an empty token.
 */
package app.ocr.auth.baidu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.common.state.OcrStatus
import app.util.network.DataStore
import app.util.network.StringUtils
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro

@SuppressLint("StaticFieldLeak")
object ChartOptions {
    private var context: Context? = null
    private var callback: DocumentListFragment? = null
    private var appKey: String? = null
    private var secretKey: String? = null
    private var tokenCallback: PermissionHelper? = null

    interface DocumentListFragment {
        fun onFinished(success: Boolean)
    }

    interface PermissionHelper {
        fun onTokenReceived(token: String)
    }

    /**
     * Fetches the key pair remotely. On success it keeps the keys in memory and in DataStore, so a
     * later initialize with both keys non-empty skips this fetch, then chains into requestToken.
     */
    fun fetchAccountInfo() {
        // The third argument is left to its default value.
        KeyInfro.getAcccount(
            "smsm",
            false,
            callBack = object : AccountCallBack() {
                override fun baiduInfro(
                    ak: String?,
                    sk: String?,
                ) {
                    appKey = ak
                    secretKey = sk
                    DataStore.putValue("baidu_ak", ak)
                    DataStore.putValue("baidu_sk", sk)
                    requestToken()
                }

                // Follows the same failure path as requestToken's onError, but shows no toast.
                override fun error() {
                    OcrStatus.setTokenReady(false)
                    val callback = ChartOptions.callback
                    if (callback != null) {
                        callback.onFinished(false)
                    }
                    val callback2 = ChartOptions.tokenCallback
                    if (callback2 != null) {
                        // An empty string is how the token listener learns that no token was
                        // obtained.
                        callback2.onTokenReceived("")
                    }
                }
            },
        )
    }

    // Posts the toast to the main looper, so it can be shown from a worker thread.
    private fun showToast(
        context: Context?,
        message: String,
    ) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    fun initialize(
        context: Context?,
        callback: DocumentListFragment?,
        tokenCallback: PermissionHelper?,
    ) {
        this.context = context
        this.callback = callback
        this.tokenCallback = tokenCallback
        // Cached keys from an earlier fetchAccountInfo; both must be non-empty to skip the remote
        // lookup.
        this.appKey = DataStore.getValue("baidu_ak")
        this.secretKey = DataStore.getValue("baidu_sk")
        if (StringUtils.isEmpty(
                this.appKey,
            ) ||
            StringUtils.isEmpty(
                secretKey,
            )
        ) {
            fetchAccountInfo()
        } else {
            requestToken()
        }
    }

    /**
     * Reads the context, appKey and secretKey fields when it is called, so they must already be
     * set by initialize or by the account callback.
     */
    private fun requestToken() {
        OCR
            .getInstance(context)
            .initAccessTokenWithAkSk(
                object : OnResultListener<AccessToken> {
                    override fun onResult(result: AccessToken) {
                        val token = result.accessToken
                        Log.e("AK，SK方式获取token成功", "信息")
                        // The flag is set before the listeners run, so they already see the new
                        // token state.
                        OcrStatus.setTokenReady(true)
                        val callback = ChartOptions.callback
                        if (callback != null) {
                            callback.onFinished(true)
                        }
                        val tokenCallback = ChartOptions.tokenCallback
                        if (tokenCallback != null) {
                            tokenCallback.onTokenReceived(token)
                        }
                    }

                    override fun onError(error: OCRError) {
                        error.printStackTrace()
                        Log.e("AK，SK方式获取token失败", error.message.toString())
                        // Only these two error codes show a toast. Any other code is only logged
                        // before the shared failure handling below.
                        when (error.errorCode) {
                            283504 -> {
                                showToast(context, "请检查网络是否连接!")
                            }

                            283602 -> {
                                showToast(context, "请确保不要改变设备的本地时间!")
                            }
                        }

                        // Every error, whether or not it showed a toast, clears readiness and
                        // notifies both listeners, with an empty token as in the account-fetch
                        // failure.
                        OcrStatus.setTokenReady(false)
                        val callback = ChartOptions.callback
                        if (callback != null) {
                            callback.onFinished(false)
                        }
                        val tokenCallback = ChartOptions.tokenCallback
                        if (tokenCallback != null) {
                            tokenCallback.onTokenReceived("")
                        }
                    }
                },
                context,
                appKey,
                secretKey,
            )
    }
}
