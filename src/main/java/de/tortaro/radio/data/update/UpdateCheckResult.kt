/*
 * Possible outcomes of an update check; the two manifest cases carry the parsed manifest and the
 * failure cases carry nothing.
 */
package de.tortaro.radio.data.update

sealed class UpdateCheckResult {
    data class UpdateAvailable(val manifest: UpdateManifest) : UpdateCheckResult()
    data class UpToDate(val manifest: UpdateManifest) : UpdateCheckResult()
    data object NetworkError : UpdateCheckResult()
    data object InvalidManifest : UpdateCheckResult()
}
