/*
 * Outcomes of launching an install; no case carries any data.
 */
package de.tortaro.radio.data.update

sealed class UpdateInstallLaunchResult {
    data object Started : UpdateInstallLaunchResult()
    data object PermissionRequired : UpdateInstallLaunchResult()
    data object Failed : UpdateInstallLaunchResult()
}
