/*
 * Stores a successful liveness result's three images in parallel on the view model's background
 * dispatcher, then stores its recording, and publishes all the returned IDs as OnSelfiesComplete.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import com.selvemex.idk.internal.BioLDResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.detectionSucceeded(
    viewModel: EvidenceBiometricSelfieViewModel,
    result: BioLDResult
) {
    val dispatcher = viewModel.backgroundWorkDispatcher;
    val pictures = listOf(
        result.highResPic,
        result.selfie.selfie0,
        result.selfie.selfie1
    ).map {
        async(dispatcher) {
            viewModel.storageService.storeBytesAsBitmapId(
                it
            )
        }
    }.awaitAll()

    val selfieRecording = withContext(dispatcher) {
        viewModel.storageService
            .storeBytes(result.selfie.selfieRecording)
    }
    viewModel.state.value = ViewState.OnSelfiesComplete(
        pictures,
        selfieRecording
    )
}
