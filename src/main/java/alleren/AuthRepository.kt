package alleren

/**
 * Watches for a forced update: once the remote configuration requires a newer version while the
 * app is in the foreground, the update screen is shown.
 */
interface AuthRepository {
    fun enableObservation()

    fun refresh()
}
