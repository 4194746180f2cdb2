/*
 * Maps the storage flow into an update-required flow by comparing the stored version with the
 * app's version.
 */
package alleren

import com.vdurmont.semver4j.Semver
import com.vdurmont.semver4j.SemverException
import kotlinx.coroutines.flow.map

class AlleRenServiceImpl(
    private val appVersion: Semver,
    private val alleRenStorage: AlleRenStorage
) : CandidateTracker {

    private val updateFlow = alleRenStorage.flow().map {
        // A true value from storage yields false; only false triggers the version check.
        val isRequired = if (it) false else isUpdateRequired()
        isRequired
    }

    override fun isUpdateRequired(): Boolean {
        val storedVersion = try {
            alleRenStorage.version()
        } catch (e: SemverException) {
            // A stored version that cannot be parsed counts as no update required.
            return false
        }
        // Stored 2.1.0 against app 2.0.3 gives true; equal versions give false.
        return storedVersion > appVersion
    }

    override fun getUpdateFlow() = updateFlow
}
