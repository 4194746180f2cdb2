/*
 * Builds the countries service through the SDK's Injector over a StandInConnection's clients. It
 * checks that fetchCountriesList returns the server's country table unchanged and in the same
 * order.
 */
package com.selvemex.sdk.services.countries

import android.app.Application
import com.selvemex.sdk.Country
import com.selvemex.sdk.Injector
import com.selvemex.sdk.network.StandInConnection
import com.selvemex.sdk.network.StandInConnection.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.TermsRoutes

/** Countries: the back end's list (code, name, dialling prefix) read into the SDK's Country. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountriesTest {

    private val connection = StandInConnection(TermsRoutes)

    private val countriesService = Injector(RuntimeEnvironment.getApplication(), connection.clients, "ddy").provideCountriesService()

    @After
    fun tearDown() = connection.shutdown()

    @Test
    fun fetchesTheBackEndsList() {
        // report is passed as both the success and the failure callback, so await yields whichever
        // outcome arrives, and the equality check below tells them apart.
        val countries = await { report -> countriesService.fetchCountriesList(report, report) }
        // Each back-end triple is destructured in the order code, name, prefix.
        assertEquals(TermsRoutes.countries.map { (code, name, prefix) -> Country(code, name, prefix) }, countries)
    }
}
