/*
 * Runs each executed Runnable later on the main thread by posting it to a main-Looper Handler.
 */
package app.concurrent

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadExecutor(): Executor {

    val handler = Handler(Looper.getMainLooper())

    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
