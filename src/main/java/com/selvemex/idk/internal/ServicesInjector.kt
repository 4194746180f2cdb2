package com.selvemex.idk.internal

import android.nfc.NfcManager
import androidx.biometric.BiometricManager
import com.selvemex.idk.logger.IDKLogger
import java.io.File

/**
 * Provider of key services.
 *
 * Responsible for providing access to:
 * 1) logging ability through [IDKLogger].
 * 2) various device capabilities through [DeviceCapabilities].
 * 3) encrypted picture and video storages through [EncryptedMediaStore].
 *
 * @see DeviceCapabilities
 */
internal class ServicesInjector(
    biometricManager: BiometricManager,
    encryptionHandler: AesGcmCipher,
    idkLogger: IDKLogger,
    nfcManager: NfcManager,
    picturesDirectory: File,
    videosDirectory: File,
    isDeviceEmulator: () -> Boolean,
    featureFlagStorage: SdkFeatureFlagChecker,
) {

    // The feature flags of the configured SDK.
    val featureFlags = featureFlagStorage

    // Provides the capability to log.
    val logger = idkLogger

    // Provides details on device's various capabilities and associated use cases.
    val deviceCapabilities = DeviceCapabilities(biometricManager, nfcManager, isDeviceEmulator)

    // Provides a convenient interface to access encrypted picture and video files.
    val mediaStorage = EncryptedMediaStore(
        picturesDirectory = picturesDirectory,
        videosDirectory = videosDirectory,
        encryptionHandler = encryptionHandler
    )

    internal class ServicesInjectorFactory {

        fun create(
            biometricManager: BiometricManager,
            encryptionHandler: AesGcmCipher,
            idkLogger: IDKLogger,
            nfcManager: NfcManager,
            picturesDirectory: File,
            videosDirectory: File,
            featureFlagStorage: SdkFeatureFlagChecker,
        ): ServicesInjector = synchronized(lock) {
            // Only one instance per process: a second call throws IllegalStateException, even with
            // different arguments.
            check(instance == null) { "ServicesInjector has already being instantiated!" }
            // The emulator check is passed as a function reference, so it runs only when
            // deviceCapabilities asks for it.
            ServicesInjector(
                biometricManager = biometricManager,
                encryptionHandler = encryptionHandler,
                idkLogger = idkLogger,
                nfcManager = nfcManager,
                picturesDirectory = picturesDirectory,
                videosDirectory = videosDirectory,
                isDeviceEmulator = EmulatorCheck,
                featureFlagStorage = featureFlagStorage
            ).also { instance = it }
        }

        // Throws IllegalStateException until create has succeeded. Callers reach this through
        // lock, so this is the same monitor that create holds.
        fun getInstance(): ServicesInjector = synchronized(this) {
            instance ?: error("ServicesInjector has not being instantiated yet!")
        }
    }

    internal companion object {

        /**
         * Written only inside create while holding lock.
         */
        private var instance: ServicesInjector? = null

        val lock = ServicesInjectorFactory()
    }
}
