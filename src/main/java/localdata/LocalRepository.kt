package localdata

/**
 * What the tour keeps while the app runs: the page it opens on.
 */
interface LocalRepository {
    var startIndex: Int
}
