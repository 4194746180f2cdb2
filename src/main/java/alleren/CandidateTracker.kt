package alleren

import kotlinx.coroutines.flow.Flow

/**
 * Compares the version the remote configuration requires with the app's own.
 */
interface CandidateTracker {
    fun isUpdateRequired(): Boolean

    fun getUpdateFlow(): Flow<Boolean>
}
