/*
 * Entry activity for incoming links. It turns away rooted devices, then sends a URI carried
 * directly in the intent to handleDeepLink, or lets Firebase Dynamic Links resolve one and passes
 * the result to DeepLinkHandler. handleDeepLink rebuilds a back stack when this activity is alone
 * in its task, turns the URI into an intent through SelvemexIDK, starts that intent if there is
 * one, and finishes.
 */
package com.selvemex.view

import android.app.TaskStackBuilder
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.SelvemexIDK
import com.selvemex.sdk.SelvemexSDK
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.koin.android.ext.android.getKoin
import support.requestInAppReview
import app.ui.DeepLinkHandler

class DeepLinkingWrapperActivity : AppCompatActivity() {

    /**
     * NONE skips locking; the SDK is only read from onCreate.
     */
    private val sdkLazy: SelvemexSDK by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (sdkLazy.isDeviceRooted()) {
            startActivity(Intent(this, UnsupportedDeviceActivity::class.java))
            finish()
            // Returning here stops any link handling after the redirect.
            return
        }

        val intent = intent
        val firebaseDynamicLinks = FirebaseDynamicLinks.getInstance()
        if (intent.data != null) {
            intent.data?.let { handleDeepLink(it) }
        } else {
            firebaseDynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener(
                    DeepLinkHandler(this)
                )
                .addOnFailureListener(DynamicLinkFailureListener())
        }
    }

    fun handleDeepLink(uri: Uri) {
        // create artificial back navigation to the parent activity
        if (isTaskRoot) {
            // Starts the parent activity with its parent chain, so Back from the link's target
            // lands in the app instead of leaving it.
            TaskStackBuilder.create(this).apply {
                addNextIntentWithParentStack(parentActivityIntent)
                startActivities()
            }
        }
        val intent = SelvemexIDK.handleUri(this, uri, { result ->
            // no in-app review is requested for otpauth links
            if (uri.scheme != "otpauth") {
                requestInAppReview(this, result) {}
            }
        }, {
            // errors are ignored here
        })
        // A null intent from handleUri starts nothing, but the activity still finishes.
        intent?.let { startActivity(it) }
        finish()
    }

    private class DynamicLinkFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }
}
