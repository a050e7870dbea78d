/*
 * Turns one change entry into a bullet line: "Bug fixes" becomes "- Bug fixes".
 */
package de.tortaro.radio.ui

internal object UpdateMessageLine : (String) -> CharSequence {
    override fun invoke(value: String): CharSequence = "- $value"
}
