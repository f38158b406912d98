/*
 * Obtains an OCR access token from a stored key pair and reports it to listeners, using either a
 * direct HTTP request or the OCR SDK. initOcr saves the context and listeners into the singleton's
 * fields and reads the keys from SpUtils. It then either calls initData at once, or first fetches
 * and saves the keys via KeyInfro. initData picks the path by type: the HTTP path reports only
 * through TokenListener, while the SDK path also notifies InitListener. Because the fields are
 * shared, a later initOcr call redirects the callbacks of any request still pending.
 */
package com.torvefen.wweer.ookas

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.eyyun.util.SpUtils
import common.text.util.StringUtils
import com.google.gson.Gson
import com.iiook.fghhj.TokenApiFactory
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.privacy.agreement.AgreementManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.jetbrains.anko.runOnUiThread

object OcrAuthManager {
    private var mContext: Context? = null
    private var mListener: InitListener? = null
    private var mTokenListener: TokenListener? = null
    private var apiKey: String? = null
    private var secretKey: String? = null


    /**
     * type is passed unchanged to initData, including after the key lookup, so it decides the
     * request path in both branches.
     */
    fun initOcr(
        context: Context?,
        listener: InitListener? = null,
        type: Int,
        tokenListener: TokenListener? = null
    ) {
        mContext = context
        mListener = listener
        mTokenListener = tokenListener
        apiKey = SpUtils.getString("baidu_ak")
        secretKey = SpUtils.getString("baidu_sk")
        if (!StringUtils.isEmpty(apiKey) && !StringUtils.isEmpty(secretKey)) {
            initData(type)
        } else {
            getAccountInfro(type)
        }
    }

    // type 1 requests the token over HTTP, any other type goes through the OCR SDK
    fun initData(type: Int) {
        if (type == 1) {

            CoroutineScope(Dispatchers.Main).launch {
                // Every failure inside this block is caught below and reported through onError
                // rather than thrown, including a null key at the !! operators, a failed request
                // or a missing access_token field.
                try {
                    val params = HashMap<String, Any>()
                    params["grant_type"] = "client_credentials"
                    params["client_id"] = apiKey!!
                    params["client_secret"] = secretKey!!
                    val response = TokenApiFactory(3).service.getAcessToken(params)
                    // The response is turned back into JSON with Gson so the token can be read by
                    // field name; getString throws JSONException when access_token is absent,
                    // which lands in the catch.
                    val json = Gson().toJson(response)
                    val ss = JSONObject(json).getString("access_token")
                    // An empty token counts as failure, and the raw JSON is passed to onError. On
                    // this path gotToken is left unchanged on failure, and InitListener is never
                    // told the result.
                    if (ss.isNotEmpty()) {
                        Log.e("AK，SK方式获取token成功", "信息")
                        AgreementManager.gotToken = true
                        mTokenListener?.onResult(ss)
                    } else {
                        mTokenListener?.onError(json)
                    }
                } catch (e: Exception) {
                    mTokenListener?.onError(e.toString())
                }
            }
        } else {
            OCR.getInstance(mContext).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
                override fun onResult(result: AccessToken) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    AgreementManager.gotToken = true
                    mListener?.onResult(true)
                    mTokenListener?.onResult(result.accessToken)
                }

                override fun onError(error: OCRError) {
                    error.printStackTrace()
                    Log.e("AK，SK方式获取token失败", error.message.toString())
                    // Only these two error codes show a toast; others are just logged. Unlike the
                    // HTTP path, a failure here sets gotToken to false and sends an empty token to
                    // onResult instead of calling onError.
                    when (error.errorCode) {

                        283504 -> {
                            toToast(mContext, "请检查网络是否连接!")
                        }
                        283602 -> {
                            toToast(mContext, "请确保不要改变设备的本地时间!")
                        }
                    }
                    AgreementManager.gotToken = false
                    mListener?.onResult(false)
                    mTokenListener?.onResult("")
                }
            }, mContext, apiKey, secretKey)
        }
    }

    private fun getAccountInfro(type: Int) {
        KeyInfro.getAcccount("smsm", false, "chunqikj", object : AccountCallBack() {
            override fun baiduInfro(ak: String?, sk: String?) {
                apiKey = ak
                secretKey = sk
                // Storing the keys lets later initOcr calls skip this lookup.
                SpUtils.set("baidu_ak", ak)
                SpUtils.set("baidu_sk", sk)
                // initData runs on the UI thread through the saved context; if that context is
                // null, nothing is requested and no listener hears back.
                mContext?.runOnUiThread {
                    initData(type)
                }
            }

            // This failure only reaches TokenListener.onError; gotToken is not changed and
            // InitListener is not notified.
            override fun error() {
                mTokenListener?.onError("get id failed")
            }
        })
    }


    fun toToast(context: Context?, content: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }

    interface InitListener {
        fun onResult(result: Boolean?)
    }

    /**
     * The SDK path reports failure through onResult with an empty string, while the HTTP and
     * key-lookup paths use onError, so callers need to handle both.
     */
    interface TokenListener {
        fun onError(mes: String?)
        fun onResult(accessToken: String?)
    }
}
