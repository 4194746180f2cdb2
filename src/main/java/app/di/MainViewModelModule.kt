/*
 * Registers, within the MainActivity scope, a Koin view model factory building MainViewModel from
 * one resolved dependency and the default FirebaseDynamicLinks instance.
 */
package app.di

import com.selvemex.view.MainActivity
import com.selvemex.view.MainViewModel
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainViewModelModule = module {

    scope<MainActivity> {
        viewModel {
            MainViewModel(get(), FirebaseDynamicLinks.getInstance())
        }
    }

}
