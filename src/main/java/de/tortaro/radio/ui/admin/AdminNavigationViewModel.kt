/*
 * Keeps a pending replacement station id and search query in a ViewModel, so they outlive
 * configuration changes.
 */
package de.tortaro.radio.ui.admin

import androidx.lifecycle.ViewModel

class AdminNavigationViewModel : ViewModel() {
    var pendingReplacementStationId: String? = null
    var pendingSearchQuery: String? = null
}
