package alleren

import com.vdurmont.semver4j.Semver
import remoteconfig.RemoteConfigManager

/**
 * The required version as the remote configuration gives it.
 */
class RemoteConfigStorage : AlleRenStorage {

    override fun flow() = RemoteConfigManager.loadingFlow

    override fun version() = Semver(RemoteConfigManager.string, Semver.SemverType.LOOSE)
}
