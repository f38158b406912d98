package com.torvefen.wweer.activity

import android.util.Base64
import com.eyyun.util.BitmapUtils
import com.torvefen.wweer.ookas.LegacyOcrAuthManager

class OcrTokenListener(private val activity: PhotoRestoreActivity) :
    LegacyOcrAuthManager.TokenListener {
    override fun onResult(accessToken: String?) {
        try {
            // The original image is sent as Base64 for restoration.
            val bytes = BitmapUtils.readFileByBytes(activity.photos!!.paths!![0])
            // NO_WRAP keeps the output on one line, so 3 bytes become exactly 4 characters.
            val base64 = Base64.encode(bytes, Base64.NO_WRAP)
                .toString(Charsets.UTF_8)
            val param = HashMap<String, String>()
            param["image"] = base64
            // Without a token no request is sent, and the screen says the restore failed.
            if (!accessToken.isNullOrEmpty()) {
                activity.mViewModel.stretchRestore(accessToken, param)
            } else {
                activity.runOnUiThread {
                    activity.progressDialog?.dismiss()
                    activity.showTip()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity.progressDialog?.dismiss()
        }
    }
}
