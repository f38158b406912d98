package com.torvefen.wweer.activity

import androidx.lifecycle.Observer
import com.net.bean.StretchResult

/**
 * A single shared instance serves every activity that registers it.
 */
object StretchResultObserver : Observer<StretchResult>{
    override fun onChanged(it: StretchResult) {
    }

}
