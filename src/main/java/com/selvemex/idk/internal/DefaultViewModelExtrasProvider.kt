/*
 * Supplies the given activity's default view-model creation extras each time it is invoked.
 */
package com.selvemex.idk.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class DefaultViewModelExtrasProvider(private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke() = activity.defaultViewModelCreationExtras
}
