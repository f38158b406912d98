/*
 * Obtains an OCR access token from a stored key pair and reports the outcome to listeners. initOcr
 * stores the context and listeners in the singleton's fields and reads the key pair from SpUtils.
 * It then either requests the token right away through initData, or first fetches and saves the
 * keys via KeyInfro, whose callback then calls initData. Every outcome sets
 * AgreementManager.gotToken and notifies both listeners: true with the token on success, or false
 * with an empty string on failure. Because the fields are shared, a second initOcr call replaces
 * the listeners that a pending request will report to.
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
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.privacy.agreement.AgreementManager

/**
 *
 * 获取OCR应用授权工具类
 */
object LegacyOcrAuthManager {
    /**
     * These fields are set by each initOcr call and read later inside the asynchronous callbacks,
     * so they must be assigned before initData runs.
     */
    private var mContext: Context? = null
    private var mListener: InitListener? = null
    private var mTokenListener: TokenListener? = null
    private var apiKey: String? = null
    private var secretKey: String? = null

    fun initOcr(context: Context?, listener: InitListener? = null, tokenListener: TokenListener? = null) {
        mContext = context
        mListener = listener
        mTokenListener = tokenListener
        apiKey = SpUtils.getString("baidu_ak")
        secretKey = SpUtils.getString("baidu_sk")
        // Both keys must be non-empty to skip the remote lookup; if either one is missing, the
        // whole pair is fetched again.
        if (!StringUtils.isEmpty(apiKey) && !StringUtils.isEmpty(secretKey)) {
            initData()
        } else {
            getAccountInfro()
        }
    }

    fun initData() {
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
                // Only these two error codes produce a toast; any other code is just logged before
                // the failure is reported.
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

    private fun getAccountInfro() {
        KeyInfro.getAcccount("smsm", false, callBack = object : AccountCallBack() {
            override fun baiduInfro(ak: String?, sk: String?) {
                apiKey = ak
                secretKey = sk
                // Saving the keys lets the next initOcr call skip this lookup and go straight to
                // initData.
                SpUtils.set("baidu_ak", ak)
                SpUtils.set("baidu_sk", sk)
                initData()
            }

            override fun error() {
                AgreementManager.gotToken = false
                mListener?.onResult(false)
                mTokenListener?.onResult("")
            }
        })
    }


     fun toToast(context: Context?, content: String) {
        // Posting to the main looper lets this be called from callbacks on any thread.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, content, Toast.LENGTH_SHORT).show() }
    }

    interface InitListener {
        fun onResult(result: Boolean?)
    }

    interface TokenListener {
        fun onResult(accessToken: String?)
    }
}
