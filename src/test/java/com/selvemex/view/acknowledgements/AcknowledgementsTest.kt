package com.selvemex.view.acknowledgements

import acknowledgments.AcknowledgmentUiMapper
import android.app.Application
import android.os.Looper
import app.acknowledgments.AcknowledgmentsState
import com.google.firebase.FirebaseApp
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import kotlinx.serialization.json.Json
import ocr.acknowledgments.AcknowledgmentSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The licences list is read from the asset content/app_info.json.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcknowledgementsTest {

    @Test
    fun acknowledgementsComeFromTheAsset() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(context)
        val viewModel = AcknowledgmentsViewModel(AcknowledgmentSource(context, Json { ignoreUnknownKeys = true }), AcknowledgmentUiMapper())

        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        var waited = 0
        while (viewModel.acknowledgmentsLiveData.value == null && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val state = viewModel.acknowledgmentsLiveData.value

        val rows = (state as AcknowledgmentsState.AcknowledgmentsSuccess).acknowledgmentsUiModel
        assertEquals("Koin", rows[1].label)
        assertTrue(rows[1].description.startsWith("Copyright 2017-2023 the original author or authors\n\nApache License 2.0\n\n"))
    }
}
