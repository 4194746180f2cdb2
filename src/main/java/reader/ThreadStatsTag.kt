package reader

import android.net.TrafficStats

/**
 * Tags the current thread's network traffic as the chip reader's while a verifier is made (it may
 * fetch certificates), and gives the earlier tag back afterwards.
 */
object ThreadStatsTag {

    private const val READER_TAG = 0x4D525444

    @JvmStatic
    fun tagThread(): Int {
        val previous = TrafficStats.getThreadStatsTag()
        TrafficStats.setThreadStatsTag(READER_TAG)
        return previous
    }

    @JvmStatic
    fun restore(previousTag: Int) {
        TrafficStats.setThreadStatsTag(previousTag)
    }
}
