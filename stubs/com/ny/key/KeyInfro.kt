// Stand-in for the key service (com.ny.key), which can't be had: it asks the stub server
// (key/account on ApiServiceFactory.serverUrl()) for the app's cloud API keys, off the main thread,
// and hands them to the callback; a refusal or an unreachable server calls error().
package com.ny.key

import com.net.api.ApiServiceFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object KeyInfro {
    @JvmStatic
    fun getAcccount(app: String, test: Boolean, company: String = "chunqikj", callBack: AccountCallBack) {
        val form = FormBody.Builder().add("app", app).add("test", test.toString()).add("company", company).build()
        val request = Request.Builder().url(ApiServiceFactory.serverUrl() + "key/account").post(form).build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.error()

            override fun onResponse(call: Call, response: Response) {
                val keys = runCatching { JSONObject(response.body!!.string()) }.getOrNull()
                    ?.takeIf { it.optInt("code") == 200 }?.optJSONObject("data")
                if (keys == null) return callBack.error()
                callBack.baiduInfro(keys.getString("baidu_ak"), keys.getString("baidu_sk"))
                callBack.zijieInfro(keys.getString("huoshan_ak"), keys.getString("huoshan_sk"))
            }
        })
    }
}
