/*
 * Starts AgreementPage with the url and title as intent extras.
 */
package com.scanner.app.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import common.web.util.agreement.AgreementPage

/** Opens a web page in the app's page screen (AgreementPage) under [title]. */
object WebLauncher {
    fun showWeb(context: Context, url: String, title: String, type: Int) {
        val intent = Intent(context, AgreementPage::class.java).putExtra("url", url).putExtra("title", title)
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added only in that case.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
