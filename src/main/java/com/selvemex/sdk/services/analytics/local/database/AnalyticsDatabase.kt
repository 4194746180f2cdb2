package com.selvemex.sdk.services.analytics.local.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.selvemex.sdk.database.Database
import com.selvemex.sdk.network.resources.AnalyticsResource

internal class AnalyticsDatabase(private val database: SQLiteDatabase): Database<AnalyticsResource> {

	override fun delete(id: String): Boolean {
		// Properties go before the event row. An event with no property rows still has its event
		// row removed, and the result reflects the event row.
		database.delete("analytics_properties", "eventId LIKE ?", arrayOf(id))
		return database.delete("analytics_event", "id LIKE ?", arrayOf(id)) != 0
	}

	override fun update(toUpdate: AnalyticsResource): Boolean {
		// Always false; stored events are never changed in place.
		return false // Not supported
	}

	/**
	 * Retrieves the total amount of stored events.
	 * @return The total of stored events.
	 */
	override fun count(): Int {
		val query = "SELECT COUNT(*) FROM analytics_event"
		val cursor = database.rawQuery(query, null)
		// COUNT(*) returns exactly one row even on an empty table, so the first row is always
		// there.
		cursor.moveToFirst()
		// The result column is named after the expression text, so this key must match the query
		// exactly.
		val count = cursor.getInt(cursor.getColumnIndex("COUNT(*)"))
		cursor.close()
		return count
	}

	override fun save(toSave: AnalyticsResource): Boolean {
		return try {
			val valuesEvent = ContentValues().apply {
				put("eventName", toSave.name)
			}
			// The returned row id links each property row to this event.
			val id = database.insertOrThrow("analytics_event", null, valuesEvent)
		    // Each payload entry becomes one analytics_properties row; a null payload saves the
		    // event alone.
		    toSave.payload?.let { payload ->
			    payload.keys.map { propertyName ->
					payload[propertyName]?.let { property ->
						ContentValues().apply {
							put("eventId", id)
							put("propertyName", propertyName)
							put("propertyValue", property)
						}
					}.let { values ->
						database.insertOrThrow("analytics_properties", null, values)
					}
			    }
		    }
			true
		} catch (exception: SQLException) {
			// The event row is not in a transaction with its properties, so a failed property
			// insert returns false with the event row already stored.
			false
		}
	}

	override fun get(id: String): AnalyticsResource? {
		val cursor = database.query(
			"analytics_event", allColumns, "id = ? ", arrayOf(id), null, null, null
		)

		// An unknown id gives null; the cursor is closed on both paths.
		return if (cursor.count > 0) {
			val analyticsResource = AnalyticsResource()
			cursor.moveToFirst()
			fillEvent(cursor, analyticsResource)
			loadPayload(id, analyticsResource)
			cursor.close()
			analyticsResource
		} else {
			cursor.close()
			null
		}
	}

	override fun getAll(): List<AnalyticsResource> {
		val cursor = database.query(
			"analytics_event", allColumns, null, null, null, null, null,
		)
		val analyticsEvents: MutableList<AnalyticsResource> = mutableListOf()
		// Starting before the first row, moveToNext visits every row; an empty table gives an
		// empty list.
		while (cursor.moveToNext()) {
			val analyticsResource = AnalyticsResource()
			fillEvent(cursor, analyticsResource)
			// Events with a null id get no payload loaded.
			analyticsResource.databaseId?.let { loadPayload(it, analyticsResource) }
			analyticsEvents.add(analyticsResource)
		}
		cursor.close()
		return analyticsEvents
	}

	/**
	 * Loads the payload information (which includes all associated properties for the event) for the
	 * retrieved analytics resource.
	 * @param eventId  The ID that refers to the given event.
	 * @param resource The event to which we'll assign a payload to.
	 */
	private fun loadPayload(eventId: String, resource: AnalyticsResource) {
		val cursor = database.query(
			"analytics_properties", allColumnsProperty, "eventId = ? ", arrayOf(eventId), null, null, null
		)
		val properties: MutableMap<String, String> = mutableMapOf()
		while (cursor.moveToNext()) {
			val name = cursor.getString(cursor.getColumnIndexOrThrow("propertyName"))
			val value = cursor.getString(cursor.getColumnIndexOrThrow("propertyValue"))
			// A repeated propertyName keeps the last value read.
			properties[name] = value
		}
		// Assigned even when no rows match, giving an empty map rather than null.
		resource.payload = properties
		cursor.close()
	}

	/**
	 * Assigns the correct [Cursor] values to the given event.
	 * @param cursor The SQL data we need to assign.
	 * @param resource The resource we need to append information to.
	 */
	private fun fillEvent(cursor: Cursor, resource: AnalyticsResource) {
		resource.databaseId = cursor.getString(cursor.getColumnIndexOrThrow("id"))
		resource.name = cursor.getString(cursor.getColumnIndexOrThrow("eventName"))
	}

	private val allColumns = arrayOf("id", "eventName")

	private val allColumnsProperty = arrayOf("id", "eventId", "propertyName", "propertyValue")
}
