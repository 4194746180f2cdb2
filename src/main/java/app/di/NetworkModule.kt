package app.di

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import config.ResumeHandler
import org.koin.dsl.module
import remoteconfig.RemoteConfigManager

/**
 * What the app fetches from Firebase: the remote configuration and dynamic links.
 */
object NetworkModule {
    val module = module {
        single<ResumeHandler> { RemoteConfigManager }
        factory { FirebaseDynamicLinks.getInstance() }
    }
}
