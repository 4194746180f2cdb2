/*
 * Presents an EntryStore's entries as StoredRecords keyed by alias, remapping every entry on each
 * access instead of caching. Removal tries the mapper's storage key before the alias.
 */
package com.selvemex.sdk.internal

internal class RecordLookup constructor(
    private val source: EntryStore<StoredEntry>,
    private val mapper: RecordMapper
) : RecordRepository {

    /**
     * Duplicate aliases collapse: associateBy keeps the last entry per alias.
     */
    override val records: Map<String, StoredRecord>
        get() = this.source
            .entries
            .map { this.mapper.toRecord(it) }
            .associateBy { it.alias() }

    override fun removeByKey(key: String): Boolean = this.source.remove(key)

    /**
     * Matches on content alone; first match wins, null if none.
     */
    override fun findAlias(
        value: StoredRecord
    ): String? = this.source
        .entries
        .map { this.mapper.toRecord(it) }
        .find { it.content == value.content }
        ?.alias()

    override fun remove(key: StoredRecord): Boolean {
        val removed = this.source.remove(this.mapper.storageKey(key))
        // Falls back to the record's alias; the result of the first attempt is returned.
        if (!removed) {
            this.source.remove(key.alias())
        }
        return removed
    }
}
