/*
 * Lists the two swipe actions for the player panel.
 */
package de.tortaro.radio.ui

enum class PlayerPanelSwipeAction {
    EXPAND,
    RESTORE
}
