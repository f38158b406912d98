/*
 * An activity holding one WebView: open passes the key and title extras, and onCreate sets the
 * title, then loads the url extra if one is given, otherwise the URL stored in SpUtils under the
 * key.
 */
package common.web.util.agreement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.eyyun.util.SpUtils

/** Shows the agreement page whose URL the splash stored under a key, or the page of a URL (WebLauncher), with back in its bar. */
class AgreementPage : AppCompatActivity() {

    companion object {
        /**
         * The type parameter is not used, and no url extra is set here.
         */
        fun open(activity: Activity, key: String, title: String, type: Int) {
            activity.startActivity(
                Intent(activity, AgreementPage::class.java).putExtra("key", key).putExtra("title", title)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // The up arrow finishes the screen through onSupportNavigateUp below, returning to
        // whichever screen opened it.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val web = WebView(this)
        setContentView(web)
        // With neither a url nor a key extra, the !! throws a NullPointerException.
        web.loadUrl(intent.getStringExtra("url") ?: SpUtils.getString(intent.getStringExtra("key")!!))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
