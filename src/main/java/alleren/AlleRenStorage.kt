package alleren

import com.vdurmont.semver4j.Semver
import kotlinx.coroutines.flow.Flow

/**
 * Where the required version comes from: [flow] is true while it is being fetched, [version]
 * parses the value last fetched and throws SemverException when it is no version.
 */
interface AlleRenStorage {
    fun flow(): Flow<Boolean>

    fun version(): Semver
}
