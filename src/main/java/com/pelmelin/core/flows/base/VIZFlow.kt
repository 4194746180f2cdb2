package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration

/**
 * Camera capture settings of the visual inspection zone. Used as a flow of its own (VIZ only
 * flows) and as the holder behind the VIZ settings of the chip flows.
 */
@Suppress("INAPPLICABLE_JVM_NAME")
@Keep
open class VIZFlow : Flow(), VIZFlowInterface {
    @get:JvmName("getVIZConfirmationScreenConfiguration")
    override val vizConfirmationScreenConfiguration = VIZConfirmationScreenConfiguration()

    @get:JvmName("getVIZResultScreenConfiguration")
    override val vizResultScreenConfiguration = VIZResultScreenConfiguration()

    override var isTouchToFocusEnabled = true

    @get:JvmName("shouldPlayShutterSound")
    override var shouldPlayShutterSound = true

    @get:JvmName("shouldShowDocumentSelection")
    override var shouldShowDocumentSelection = true

    @get:JvmName("shouldShowTorchButton")
    override var shouldShowTorchButton = true

    @get:JvmName("shouldShowVIZConfirmation")
    override var shouldShowVIZConfirmation = true

    @get:JvmName("shouldShowVIZResult")
    override var shouldShowVIZResult = true
}
