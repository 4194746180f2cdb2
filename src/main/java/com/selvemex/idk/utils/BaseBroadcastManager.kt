/*
 * Listens for broadcasts matching one action string and turns each received Intent's extras into a
 * typed success or a SelvemexIDKError failure for subclasses. register must run before any
 * broadcast arrives. When the context is a LifecycleOwner, the receiver also observes its
 * lifecycle and unregisters itself on ON_DESTROY; otherwise the caller must call unregister.
 */
package com.selvemex.idk.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selvemex.idk.internal.Logger2
import com.selvemex.idk.internal.registerReceiver2
import com.selvemex.idk.internal.unregisterReceiver2

internal abstract class BaseBroadcastManager<T : Parcelable>(protected val context: Context, private val responseIntentFilter: String) : BroadcastReceiver(), LifecycleObserver {

    fun register() {
        context.registerReceiver2(this, IntentFilter(responseIntentFilter))

        if (context is LifecycleOwner)
            context.lifecycle.addObserver(this)
    }

    abstract fun onSuccess(response: T)

    abstract fun onFailure(error: SelvemexIDKError)

    fun unregister() {
        try {
            context.unregisterReceiver2(this)
            if (context is LifecycleOwner)
                context.lifecycle.removeObserver(this)
        } catch (e: Exception) {
            Logger2.logMessage("Failed to unregister broadcast receiver: " + Log.getStackTraceString(e))
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifecycleOnDestroy() {
        unregister()
    }

    final override fun onReceive(context: Context?, intent: Intent?) {
        val bundle = intent?.extras

        // Without this class loader the bundle could not unmarshal the app's own Parcelable types.
        bundle?.classLoader = this.javaClass.classLoader

        // A success payload takes precedence over a failure payload
        val parcelable = bundle?.getParcelable<Parcelable>("SUCCESS_KEY")
        if (parcelable != null) {
            onSuccess(parcelable as T)
        } else {
            val value = bundle?.getParcelable<SelvemexIDKError>("FAILURE_KEY")

            if (value != null) {
                onFailure(value)
            }
        }
    }
}
