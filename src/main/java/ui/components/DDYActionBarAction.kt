/*
 * Pairs a font icon with the callback the action triggers.
 */
package ui.components

import com.selvemex.uicomponents.sdk.icon.FontIcon

data class DDYActionBarAction(
    val actionIcon: FontIcon,
    val actionListener: () -> Unit
)
