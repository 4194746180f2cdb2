/*
 * Stores smart cards as rows of a SQLite "smartcard" table and runs the remote bind sequence that
 * makes a card usable. BindFlow chains asynchronous calls: it fetches the current purchase from
 * the LoginService, then calls prepareBind, bind, unlock, prepareAuthorize and authorize on
 * SmartCardService in that order. Each call starts only from the previous call's callback, and the
 * LoginService builds each verification payload from the previous response. The same purchase is
 * carried through every step and handed to onSuccess at the end, while any missing response or
 * payload stops the chain through onError. SmartCardDatabaseStore converts cards to rows with
 * toContentValues and back with fromCursor, and RetryAttempt is a callable that asks a
 * SmartCardRetrier for the next attempt.
 */
package com.selvemex.sdk.internal

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification

/** Starts the next attempt of a retried smart card request. */
private class RetryAttempt(
        private val retrier: SmartCardRetrier,
        private val service: SmartCardService,
        private val iteration: Int,
        private val alias: String,
        private val success: () -> Unit,
        private val error: (com.selvemex.sdk.SelvemexSDKError) -> Unit) : (() -> Unit) {

    /**
     * Passes iteration + 1, so an attempt created with iteration 2 asks for attempt 3; the alias
     * and both callbacks are passed on unchanged.
     */
    override fun invoke() {
        retrier.retry(service, iteration + 1, alias, success, error)
    }
}

/**
 * Holds the two services that the nested BindFlow reaches through its binder field.
 */
class SmartCardBinder(val smartCardClient: SmartCardService, val pingPong: LoginService) {

    /** Binds the smart card, unlocks and authorizes it, then passes the vault to [onSuccess]. */
    class BindFlow(
            private val binder: SmartCardBinder,
            private val alias: String,
            private val onError: (com.selvemex.sdk.SelvemexSDKError) -> Unit,
            private val authenticatorId: String,
            private val onSuccess: (Vault) -> Unit) : ApiCallback(onError) {

        /**
         * The incoming result is ignored; the purchase is read once here and captured by every
         * nested callback, so every step uses the same object that onSuccess finally receives.
         */
        override fun onResult(result: Any?) {
            val purchase = binder.pingPong.currentPurchase()
            // Without a purchase no remote call is made and only the error is reported.
            if (purchase == null) {
                reportError("Could not create vault", onError)
                return
            }

            val bindPreparation = binder.pingPong.bindPreparation(purchase)

            // Every nested callback is built with the same onError, so a failure at any step goes
            // to the single handler given to BindFlow.
            binder.smartCardClient.prepareBind(alias, bindPreparation)
                .subscribe(object : ApiCallback(onError) {
                    override fun onResult(result: Any?) {
                        // A null response from the service becomes RemoteServiceError in the else
                        // branch below, while a null payload built locally is reported with a
                        // message through reportError.
                        val preparation = result as BindPreparation?

                        if (preparation != null) {
                            val bindVerification = binder.pingPong.bindVerification(purchase, alias, preparation)
                            if (bindVerification == null) {
                                reportError("Could not verify bind payload", onError)
                                return
                            }

                            binder.smartCardClient.bind(alias, bindVerification)
                                .subscribe(object : ApiCallback(onError) {
                                    override fun onResult(result: Any?) {
                                        val boundVerification = result as BindVerification?

                                        if (boundVerification != null) {
                                            // The unlock payload is built from the bind response
                                            // together with authenticatorId, which ties this step
                                            // to the previous one.
                                            val unlockVerification = binder.pingPong.unlockVerification(purchase, authenticatorId, boundVerification)
                                            if (unlockVerification == null) {
                                                reportError("Could not verify unlock payload", onError)
                                                return
                                            }

                                            binder.smartCardClient.unlock(alias, unlockVerification)
                                                .subscribe(object : ApiCallback(onError) {
                                                    override fun onResult(result: Any?) {
                                                        // The unlock result is not inspected;
                                                        // prepareAuthorize starts as soon as unlock calls
                                                        // back with any result.
                                                        binder.smartCardClient.prepareAuthorize(alias)
                                                            .subscribe(object : ApiCallback(onError) {
                                                                override fun onResult(result: Any?) {
                                                                    val authorizePrep = result as AuthorizedPreparation?

                                                                    if (authorizePrep != null) {
                                                                        val authorizePayload = binder.pingPong.authorizeVerification(purchase, authenticatorId, authorizePrep)
                                                                        if (authorizePayload == null) {
                                                                            reportError("Could not authorize verification payload", onError)
                                                                            return
                                                                        }

                                                                        binder.smartCardClient.authorize(alias, authorizePayload)
                                                                            .subscribe(object : ApiCallback(onError) {
                                                                                override fun onResult(result: Any?) {
                                                                                    // The authorize result is ignored, and success is
                                                                                    // reported only after all five remote calls have
                                                                                    // called back.
                                                                                    onSuccess(purchase)
                                                                                }
                                                                            })

                                                                    } else {
                                                                        onError(com.selvemex.sdk.SelvemexSDKError.RemoteServiceError)
                                                                    }
                                                                }
                                                            })
                                                    }
                                                })
                                        } else {
                                            onError(com.selvemex.sdk.SelvemexSDKError.RemoteServiceError)
                                        }
                                    }
                                })
                        } else {
                            onError(com.selvemex.sdk.SelvemexSDKError.RemoteServiceError)
                        }
                    }
                })
        }
    }
}

class SmartCardDatabaseStore(private val sqliteDatabase: SQLiteDatabase) : SmartCardStore {
    /**
     * fromCursor looks columns up by name with getColumnIndexOrThrow, so their order here does not
     * matter, but any name it reads must be listed here or reading throws.
     */
    private val columns = arrayOf(
            "id",
            "description",
            "type",
            "state",
            "pseudonym",
            "authenticatorid",
            "encryptedpin",
            "piniv",
            "userid",
            "keyalias",
            "expirationDate",
            "oldSmartCardId"
    )

    override fun update(toUpdate: Any?): Boolean {
        toUpdate as SmartCard
        // The cast throws ClassCastException for anything that is not a SmartCard; the result is
        // true when at least one row whose id matches the pattern was changed.
        return sqliteDatabase.update("smartcard", toContentValues(toUpdate), "id LIKE ?", arrayOf(toUpdate.id)) != 0
    }

    /**
     * Returns null both when no row exists and when the row cannot be parsed.
     */
    override fun find(uuid: String): Any? = findCard(uuid)

    override fun getAll(): List<SmartCard> {
        val cards = mutableListOf<SmartCard>()
        // use closes the cursor even if fromCursor throws, and such exceptions propagate here,
        // unlike in findCard.
        sqliteDatabase.query("smartcard", columns, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext())
                cards.add(fromCursor(cursor))
        }
        return cards
    }

    override fun insert(toInsert: Any?): Boolean = insertCard(toInsert as SmartCard)

    private fun insertCard(toSave: SmartCard): Boolean {
        val values = toContentValues(toSave)

        return try {
            // insertOrThrow raises SQLException when the row cannot be inserted, for example on a
            // constraint conflict, and the catch turns that into false.
            sqliteDatabase.insertOrThrow("smartcard", null, values)
            true
        } catch (e: SQLException) {
            false
        }
    }

    override fun delete(id: String): Boolean =
            sqliteDatabase.delete("smartcard", "id LIKE ?", arrayOf(id)) != 0

    private fun findCard(id: String): SmartCard? {
        // Uses exact equality on id, while update and delete match with LIKE.
        sqliteDatabase.query("smartcard", columns, "id = ? ", arrayOf(id), null, null, null).use { cursor ->
            return if (cursor.moveToFirst()) {
                // Parse failures such as an unknown enum name or a date that cannot be parsed turn
                // into null, so a corrupt row looks the same as a missing one.
                try {
                    fromCursor(cursor)
                } catch (e: Exception) {
                    null
                }
            } else null
        }
    }

    companion object {
        private fun toContentValues(smartCard: SmartCard): ContentValues {
            val contentValues = ContentValues()
            contentValues.put("id", smartCard.id)
            contentValues.put("description", smartCard.description)
            // Enums are stored by name and read back with valueOf, so renaming a constant makes
            // existing rows unreadable; a null state is stored as null.
            contentValues.put("type", smartCard.type.name)
            contentValues.put("state", smartCard.state?.name)
            contentValues.put("pseudonym", smartCard.pseudonym)
            contentValues.put("userid", smartCard.internalUserId)
            contentValues.put("authenticatorid", smartCard.authenticatorId)
            contentValues.put("encryptedpin", smartCard.encryptedPin)
            contentValues.put("piniv", smartCard.iv)
            contentValues.put("keyalias", smartCard.keyStoreAlias)
            // With no expiration date the key is left out, so an update keeps whatever date the
            // row already holds instead of clearing it.
            smartCard.expirationDate?.let {
                contentValues.put(
                    "expirationDate",
                    formatDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                )
            }
            contentValues.put("oldSmartCardId", smartCard.oldSmartCardId)

            return contentValues
        }

        private fun fromCursor(cursor: Cursor): SmartCard {
            val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
            val description = cursor.getString(cursor.getColumnIndexOrThrow("description"))
            val type = SmartCard.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type")))
            // A null state column stays null, whereas the type column must hold a valid name or
            // valueOf throws.
            val state = cursor.getString(cursor.getColumnIndexOrThrow("state"))?.let { SmartCard.State.valueOf(it) }
            val pseudonym = cursor.getString(cursor.getColumnIndexOrThrow("pseudonym"))
            val authenticatorId = cursor.getString(cursor.getColumnIndexOrThrow("authenticatorid"))
            val internalUserId = cursor.getString(cursor.getColumnIndexOrThrow("userid"))

            val encryptedPin = cursor.getBlob(cursor.getColumnIndexOrThrow("encryptedpin"))
            val pinIv = cursor.getBlob(cursor.getColumnIndexOrThrow("piniv"))

            val keyAlias = cursor.getString(cursor.getColumnIndexOrThrow("keyalias"))

            val maybeExpirationDate =
                cursor.getString(cursor.getColumnIndexOrThrow("expirationDate"))

            // The date string is expected in the pattern written by toContentValues, and a null
            // column gives a null date.
            val expirationDate = maybeExpirationDate?.let {
                parseDate(it)
            }

            val oldSmartCardId = cursor.getString(cursor.getColumnIndexOrThrow("oldSmartCardId"))

            // The constructor is positional and its argument order differs from the columns array,
            // so keep this call in step with the SmartCard constructor.
            return SmartCard(id, description, type, state, expirationDate, pseudonym, authenticatorId, internalUserId, encryptedPin, pinIv, keyAlias, oldSmartCardId)
        }
    }
}
