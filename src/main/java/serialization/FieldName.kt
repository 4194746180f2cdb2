package serialization

/**
 * The name a field takes in the JSON written for it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldName(val value: String)
