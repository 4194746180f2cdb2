package ui.components

/**
 * Where DDYActionbar puts its title: at the start, between the action panels, or centred in the
 * bar.
 */
enum class TitlePosition {
    START,
    CENTER,
}
