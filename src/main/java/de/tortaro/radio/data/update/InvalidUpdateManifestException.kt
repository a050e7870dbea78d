/*
 * Extends JSONException so that checkForUpdate's JSONException catch reports an empty manifest as
 * InvalidManifest.
 */
package de.tortaro.radio.data.update

import org.json.JSONException

class InvalidUpdateManifestException(message: String) : JSONException(message)
