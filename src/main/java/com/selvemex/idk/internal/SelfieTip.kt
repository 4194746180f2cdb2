/*
 * Holds one tip row; iconBackgroundColor is a color resource id, not a resolved color.
 */
package com.selvemex.idk.internal

import androidx.annotation.ColorRes

data class SelfieTip(
    val iconLigature: String,
    @ColorRes val iconBackgroundColor: Int,
    val label: String,
)
