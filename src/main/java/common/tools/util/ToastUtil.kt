package common.tools.util

import android.widget.Toast
import com.core.app.MainApplication

object ToastUtil {
    fun show(text: String) = Toast.makeText(MainApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
}
