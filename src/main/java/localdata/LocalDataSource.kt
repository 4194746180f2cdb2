package localdata

/**
 * Keeps the tour's state in memory for the life of the process.
 */
class LocalDataSource : LocalRepository {
    override var startIndex: Int = 0
}
