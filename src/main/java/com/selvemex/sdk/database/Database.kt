/*
 * Contract for storing records of type T by string id, with Boolean write results.
 */
package com.selvemex.sdk.database

internal interface Database<T> {
    fun get(id: String): T?
    fun getAll(): List<T>
    fun save(toSave: T): Boolean
    fun update(toUpdate: T): Boolean
    fun delete(id: String) : Boolean
    fun count() : Int
}
