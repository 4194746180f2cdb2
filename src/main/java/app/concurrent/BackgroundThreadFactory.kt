/*
 * Creates one new thread per runnable, running it inside a DispatchRunnable built from 1, this
 * factory and the runnable.
 */
package app.concurrent

import app.multipart.DispatchRunnable
import java.util.concurrent.ThreadFactory

class BackgroundThreadFactory() : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        return Thread(
            DispatchRunnable(1, this, runnable)
        )
    }
}
