/*
 * Keeps a static application context, registers ActivityStack for activity lifecycle callbacks and
 * starts Koin with the FormBuilderBlock module when the process starts. initSDK starts LuckResult
 * later, only when something calls it.
 */
package com.core.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.binding.mapping.FormBuilderBlock
import app.util.network.ActivityStack
import com.androidx.provider.tools.LuckResult
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MainApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        var CONTEXT: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first because the helpers that read CONTEXT with !! throw until it holds a
        // value.
        CONTEXT = this
        registerActivityLifecycleCallbacks(ActivityStack)
        startKoin { androidContext(this@MainApplication); modules(module(moduleDeclaration = FormBuilderBlock)) }
    }

    /** Starts the third-party SDKs; the splash calls it once the user has agreed. */
    fun initSDK() {
        LuckResult.init(this, null)
    }

    /** The ad/config SDK's background work, started when its remote flag asks for it; it has none to start here. */
    fun initwork() {
    }
}
