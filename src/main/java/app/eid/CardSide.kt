package app.eid

/**
 * The side of a card shown full screen.
 */
enum class CardSide {
    Front,
    Back
}
