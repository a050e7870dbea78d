/*
 * Holds update metadata that fromJson builds from a JSON object string. Each field is read with a
 * default, so a missing key never throws; only malformed JSON or a root that is not an object
 * makes the JSONObject constructor throw.
 */
package de.tortaro.radio.data.update

import org.json.JSONObject

data class UpdateManifest(
    val appName: String,
    val versionName: String,
    val revision: String,
    val versionCode: Int,
    val buildCodeDisplay: String,
    val apkFileName: String,
    val apkUrl: String,
    val releaseDate: String,
    val mandatory: Boolean,
    val changes: List<String>,
) {
    companion object {
        fun fromJson(json: String): UpdateManifest {
            val root = JSONObject(json)
            // A missing or non-array "changes" value gives null, which leaves the list empty.
            val changesArray = root.optJSONArray("changes")
            // Blank change entries are dropped
            val changes = buildList {
                if (changesArray != null) {
                    for (index in 0 until changesArray.length()) {
                        // optString gives an empty string for a missing index and turns numbers or
                        // booleans into text; for example "  Fix  " becomes "Fix".
                        val entry = changesArray.optString(index).trim()
                        if (entry.isNotEmpty()) add(entry)
                    }
                }
            }
            return UpdateManifest(
                appName = root.optString("appName", "Demo Station"),
                versionName = root.optString("versionName", ""),
                revision = root.optString("revision", ""),
                versionCode = root.optInt("versionCode", -1),
                buildCodeDisplay = root.optString("buildCodeDisplay", ""),
                apkFileName = root.optString("apkFileName", ""),
                apkUrl = root.optString("apkUrl", ""),
                releaseDate = root.optString("releaseDate", ""),
                mandatory = root.optBoolean("mandatory", false),
                changes = changes,
            )
        }
    }
}
