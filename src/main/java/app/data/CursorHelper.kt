package app.data

import android.database.Cursor

/**
 * Written from its caller (the SQL mapper of app.data.CallbackDispatcher): runs a reader over a
 * query's cursor; only the members that caller uses. The data-transport library's store has this
 * role, but its mapper type and cursor helper are package-private there.
 */
class CursorHelper {
    fun interface SqlMapper {
        fun apply(database: Any?): Any?
    }

    companion object {
        /** Hands the cursor to the reader and closes it afterwards, whatever the reader does. */
        @JvmStatic
        fun withCursor(cursor: Cursor, reader: SqlMapper): Any? = cursor.use { reader.apply(it) }
    }
}
