package concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The chip reader's threads: one serial executor for work that must run in order, and a pool for
 * the read tasks whose idle threads end after [timeout] milliseconds.
 */
class ThreadPoolHolder(timeout: Long) {

    val serialExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory("mrtd-serial", true))

    val executorService: ExecutorService = ThreadPoolExecutor(
        0, Int.MAX_VALUE, timeout, TimeUnit.MILLISECONDS, SynchronousQueue(),
        NamedThreadFactory("mrtd-read", true)
    )

    companion object {
        /**
         * Set once by the first reader that needs it, under the class lock.
         */
        @Volatile
        @JvmStatic
        var instance: ThreadPoolHolder? = null
    }
}
