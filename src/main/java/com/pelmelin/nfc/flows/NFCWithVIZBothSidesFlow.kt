package com.pelmelin.nfc.flows

import androidx.annotation.Keep

/**
 * Flow configuration for documents whose access control data is spread over both sides (identity
 * cards, driving licences): the front and the back are captured, then the chip is read.
 */
@Keep
class NFCWithVIZBothSidesFlow : NFCWithVIZFlow()
