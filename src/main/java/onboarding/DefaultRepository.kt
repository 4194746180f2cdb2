/*
 * Answers the tour questions from DataSource's pages and stored version, and keeps the start page
 * index in LocalRepository.
 */
package onboarding

import localdata.LocalRepository

class DefaultRepository(
    private val dataSource: DataSource,
    private val localRepository: LocalRepository
) : OnboardingRepository {

    override fun illustrations() = dataSource.illustrations()

    override fun startIndex() = localRepository.startIndex

    override fun isOnboardingOutOfDate() = latestVersion() > dataSource.completedVersion()

    override fun isOnboardingComplete() = !isOnboardingOutOfDate()

    override fun onCompleted() {
        dataSource.setCompletedVersion(latestVersion())
        localRepository.startIndex = 0
    }

    /**
     * Highest page version, 0 with no pages: a stored 0 and pages at version 1 mean out of date
     * until onCompleted stores 1.
     */
    private fun latestVersion() = illustrations().maxOfOrNull { it.version } ?: 0
}
