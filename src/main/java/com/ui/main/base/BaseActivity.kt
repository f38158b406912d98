/*
 * Base for the app's screens: onCreate sets the layout from setLayoutId, registers a receiver for
 * clearactivity_action that finishes the screen, then calls initView and initData in that order;
 * onDestroy unregisters the receiver.
 */
package com.ui.main.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

abstract class BaseActivity : AppCompatActivity() {

    /** The splash sends "clearactivity_action" before it opens home: every open screen closes. */
    private val clearReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(
            this, clearReceiver, IntentFilter("clearactivity_action"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The content view is already set here, so subclasses can look up views in initView.
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate; skipping it would leak the receiver.
        unregisterReceiver(clearReceiver)
        super.onDestroy()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
