package jsonapi.internal

import n8.j

@Retention(AnnotationRetention.RUNTIME)
@j
internal annotation class PolymorphicResource
