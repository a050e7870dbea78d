/*
 * Tracks whether a default-favorites load is idle or in progress.
 */
package de.tortaro.radio.ui.admin

enum class DefaultFavoritesState { IDLE, LOADING }
