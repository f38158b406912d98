/*
 * Receives the Luban compression result and sends it as the cartoon request. The compressed file's
 * bytes are encoded to a string with StringCodec and passed to ComicApi together with the
 * activity's type and the chosen cartoonType, and the answer comes back through
 * ComicResultCallback. A compression failure goes to CompressErrorTask on the UI thread.
 */
package com.bramerel.app.ui.effect

import com.eyyun.util.BitmapUtils
import com.eyyun.util.StringCodec
import app.volc.visual.sign.VisualRequest as ComicApi
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class CompressListener(val activity: CartoonPhotoActivity,
                       val cartoonType:String): OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(file: File?) {
        val imageStr = StringCodec.encode(BitmapUtils.readFileByBytes(file?.absolutePath))
        ComicApi().init(activity.type,imageStr,"",cartoonType,-1,"",ComicResultCallback(this))
    }

    override fun onError(e: Throwable?) {
        activity.runOnUiThread(CompressErrorTask(this))
    }
}
