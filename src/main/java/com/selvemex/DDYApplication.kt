/*
 * At process start, deletes a database named "selvemex" and, when the smartcard query fails, the
 * "Selvemex.db" file. It then starts Koin, configures SelvemexIDK with a fixed token string and
 * SdkHelpers.defaultInstance, and fetches remote config. Finally it takes AuthRepository from Koin
 * and calls refresh. The database checks all finish before startKoin runs.
 */
package com.selvemex

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.bootstrap.KoinConfigurator
import remoteconfig.RemoteConfigManager
import com.selvemex.idk.SelvemexIDK
import com.selvemex.services.SdkHelpers
import alleren.AuthRepository
import org.koin.android.ext.android.inject
import org.koin.core.context.startKoin

class DDYApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Whenever a database named "selvemex" exists, it is deleted at every start.
        val olddb = this.getDatabasePath("selvemex")
        if(olddb.exists()) {
            SQLiteDatabase.deleteDatabase(olddb)
        }
        val newdb = this.getDatabasePath("Selvemex.db")
        if (newdb.exists()) {
            // Because of the exists() check, this call opens an existing file rather than creating
            // one. An exception thrown here is outside the try and propagates out of onCreate.
            val db = SQLiteDatabase.openOrCreateDatabase(newdb, null)
            // use closes the database even when the query throws, so the catch deletes a file that
            // is already closed.
            try {
                db.use {
                    // a database without this column fails the query and gets deleted
                    it.rawQuery("SELECT encryptedpin FROM smartcard", arrayOf()).close()
                }
            } catch (e: SQLiteException) {
                // Only SQLiteExceptions from the query reach this branch. Other exception types
                // propagate.
                newdb.delete()
            }
        }
        // startKoin must run before inject below, which resolves AuthRepository from this started
        // Koin context.
        startKoin(KoinConfigurator(this))
        SelvemexIDK.configure(this, "eyJ0eXAiOiJKV1QiLCJhbGciOiJSUzI1NiJ9.eyJhcGlVcmwiOiJodHRwczovL2FwaS5kaWdpZGVudGl0eS5ldS8iLCJhcGlLZXkiOiJCWEtIYWdpcE95TVI3eWFNMU93T3hKS1p6N1JNT0ZObCIsImFjdGlvblBheWxvYWRWYWxpZGF0aW9uS2V5IjoiTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUF2N1lLZFhvdkhVN2xCdk5BOHdFcENHZ0ZvcnY1TXVZM213NlAvbEJUZnNYWWNTWGxtRWNWbkM4SkR2RjFUYlYvS0I0dHEySFo1cUtHU3FFMWhRL3NweEZjRFZId2t5bXUzQ2ZKeXMvV3RiUWtudkhsU1JDa2srNXhzcFVpTWp5ZGduOUN5OHZFeURYQjN6cDlMRW5DSlN3MEFudHVBa3JmcGV4WTRIL2Q5YWMyVXZ2citxdWdhQ1o1UDh2YUl6b3g5TVUwZVhEZFRScFZYTnozMllIVmpDV3h5MjRWWnlseTFtUnpNREpyTVJWRUk4QzRZQXpIYURQOWZJSWF1VEpYem1WbWh5MEhBclc0Q1VIdTl2LzBGUGRRckUvSFBFKzBiNEpuSk45SURMZlZEZTlpSmFTdkV0c1FxUXpUUHYvU3cvR0xVamFwWlBidVA4dURLVXJpTFFJREFRQUIiLCJ0bHNQaW5uaW5nVmFsaWRhdGlvbktleSI6Ik1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFBT0NBUThBTUlJQkNnS0NBUUVBMEZ2cDhNWEFScHVQdHlDMithaXZUQzU5SDFudVE4cGx1TmFpK1dsUzk3TEd6Y2pLbGtQc290dkU2OUhyZzk1aUpUbWZhR3hUSVBkUlprVnVJd1lWZlhqc3N4cnlaYXVwSmc3MG12VnFxUm0zb1Y0bEI2ZVlwTmhkRVlrWWJwNzYwS0pmMDU2eVNBRUtaUVhaMytoVWZmMVpVek9pVCs5bkh1MXNhZUxoK3Fvc24rMUF2Ym16RG5WanNwOTUxN1RvZytRR0hJVUpuME5NRDlUOHZXNWEvb0k3QmFPU0FpSHJHcERrMlkrcTI0d251V3VIR3VUUEYzbjJMdmwzVWpmSklPakJSb2lyNG9PdzI1KzJCUmtaKzJWTVViVUk4VXpuNjJxdXJ0QXhFZE9BQXk2K0xIMGRjVVJsZUVScm1SNWFrS0gwRDlYSmRabHdObTVPUzZuMkN3SURBUUFCIiwidXJsU2NoZW1lIjoiZGR5IiwiZmVhdHVyZUZsYWdzIjpbImZpcmViYXNlRHluYW1pY0xpbmtzIl19.C315Ppcc4QOIUFgjRwCexvW6Znz2i0zafCeE0_SKmR_3L2U8MEhqmCIUEwnWyb4UQS7K5bLzR3yYrAgV8E9FUpsL483VZs2pV7lFo2kGAlKMOa1nyvjk3kP4XuMnhw-2Rn5i7sUgcpIbh_0UBrGBJf6tKmCIiJ8S8p7ucEAu4ho6hOv5c0dAFFThQzWeynf6mFG9Xp459VYuip93ALzkKBryZM5dyeiMrnmGcrB3E7Ly5NZ0bcPCqHaG6D8wRW8FQElHeVzg40oYUDBonE1TmrhP7JEPcLsJSHvFFggONUXjHHIbtZ-0c8Tp70GvN4NpmkRI7Q61HEtS_ARVGVkQJg", SdkHelpers.defaultInstance)
        RemoteConfigManager.fetchConfig()
        // Reading .value resolves the dependency immediately. LazyThreadSafetyMode.NONE skips
        // locking, because the lazy is read only here on the calling thread.
        inject<AuthRepository>(mode = LazyThreadSafetyMode.NONE).value.refresh()
    }
}
