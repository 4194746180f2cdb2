/*
 * Empty base type for result rows; the adapter matches items by concrete subclass.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep

@Keep
abstract class ResultPageItem
