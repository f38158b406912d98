// Stand-in for the ad/config SDK's ad loader set-up (see BasisTask): nothing to set up.
package com.androidx.provider.tools

import android.content.Context

object LuckResult {
    fun init(context: Context, listener: Any?) {}
}
