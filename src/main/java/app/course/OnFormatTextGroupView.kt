package app.course

/**
 * Turns a course text (plain or with markup) into what a description view shows.
 */
interface OnFormatTextGroupView : (String) -> CharSequence
