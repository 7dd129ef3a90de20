package app.util2

/**
 * Ends a wait on a dialog that the user cancelled (date and time pickers).
 */
class ServiceException : Exception()
