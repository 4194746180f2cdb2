package app.di

import com.selvemex.idk.IDK
import com.selvemex.idk.SelvemexIDK
import com.selvemex.sdk.SelvemexSDK
import org.koin.dsl.module

/**
 * The SDK and the identity kit the app is built on, as DDYApplication configured them.
 */
object ApiModule {
    val module = module {
        single { SelvemexSDK.getInstance() }
        single<IDK> { SelvemexIDK.instance }
    }
}
