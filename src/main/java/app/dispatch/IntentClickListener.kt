package app.dispatch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.selvemex.view.anotherapp.OpenAnotherAppActivity

/**
 * Click listener that hands an intent to another app from its target, selected by kind.
 */
class IntentClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Opens the scanned link in the app that handles it, then closes the screen.
            10 -> {
                val activity = target as OpenAnotherAppActivity
                val uri = activity.intent.getStringExtra("uri")
                if (uri != null) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                    } catch (e: ActivityNotFoundException) {
                        // No app handles the link: the screen just closes.
                    }
                }
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
