/*
 * Creates threads that all carry the same fixed name and the daemon flag given to the factory.
 */
package concurrent

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(  val name: String,  val daemon: Boolean) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, name)
        thread.isDaemon = daemon
        return thread
    }
}
