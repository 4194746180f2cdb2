/*
 * Launches the update activity from the application context at most once and then keeps the app on
 * it. After the first show, lifecycle callbacks finish every other activity as it is created and
 * relaunch the update activity in its place. The shown flag is never reset, so show works once for
 * the life of this object. The intent is built lazily and reused for each launch.
 */
package alleren

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvemex.view.alleren.AlleRenActivity

class AlleRenPresenter(applicationContext: Application) : ScreenResolution {

    private var shown = false

    private val context: Context = applicationContext

    private val intent = lazy {
        Intent(context, AlleRenActivity::class.java).apply {
            // NEW_TASK is required because startActivity is called on an application context
            // rather than an activity.
            flags = flags or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    private val lifecycleCallbacks = lazy { LifecycleCallbacks() }

    override fun show() {
        if (shown) {
            return
        }
        shown = true

        // The callbacks are registered only after the first launch, so activities created earlier
        // are left alone.
        context.startActivity(intent.value)
        (context as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks.value)
    }

    override fun isShown() = shown

    inner class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Any activity other than the update screen is closed as soon as it is created, and
            // the update screen is started again.
            if (activity !is AlleRenActivity) {
                activity.finish()
                context.startActivity(intent.value)
            }
        }

        /**
         * The remaining callbacks do nothing; only creation is intercepted.
         */
        override fun onActivityStarted(activity: Activity) {
            // no-op
        }

        override fun onActivityResumed(activity: Activity) {
            // no-op
        }

        override fun onActivityPaused(activity: Activity) {
            // no-op
        }

        override fun onActivityStopped(activity: Activity) {
            // no-op
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no-op
        }

        override fun onActivityDestroyed(activity: Activity) {
            // no-op
        }
    }
}
