package config

/**
 * The remote configuration as the app's screens see it: fetched at start and again whenever the
 * main screen resumes.
 */
interface ResumeHandler {
    fun fetchConfig()

    /**
     * The minimum app version the remote configuration requires.
     */
    val string: String

    /**
     * A resumed screen fetches the configuration again; the library's minimum fetch interval
     * decides whether that reaches the server.
     */
    fun onResume() = fetchConfig()
}
