package com.pelmelin.core.results

import androidx.annotation.Keep
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * A result of one part of a flow (VIZ capture, chip read), with the session it belongs to.
 */
@Keep
abstract class BaseResult(val readIDSession: ReadIDSession?)
