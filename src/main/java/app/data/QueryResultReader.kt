package app.data

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics

/**
 * Written from its caller (the SQL mapper of app.data.CallbackDispatcher): the reader that
 * CursorHelper.withCursor runs on the query's cursor; it hands back the result the builder holds.
 * It reads no rows, as only the mapper's caller knows the columns its SQL selects, and none exists.
 */
class QueryResultReader(
    private val helper: CursorHelper,
    private val values: Map<*, *>,
    private val builder: ClientMetrics.Builder
) : CursorHelper.SqlMapper {
    override fun apply(database: Any?): Any? = builder.build()
}
