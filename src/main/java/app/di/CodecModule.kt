package app.di

import kotlinx.serialization.json.Json
import org.koin.dsl.module

/**
 * How the app reads its JSON assets.
 */
object CodecModule {
    val module = module {
        single { Json { ignoreUnknownKeys = true } }
    }
}
