package app.definition

/**
 * A definition's options, false in every call. Koin 3 keeps neither on a definition: a single is
 * made at start through Koin's own DSL, and overriding is decided for the whole application.
 */
class DefinitionOptions(val createdAtStart: Boolean, val override: Boolean)
