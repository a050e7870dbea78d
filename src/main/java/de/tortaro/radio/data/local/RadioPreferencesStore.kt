/*
 * Persists the radio app's settings, the favorites JSON and the last played station in a
 * Preferences DataStore named "settings". Each value is exposed as a Flow, and each change is made
 * through a suspend save function. Every read goes through safeData, which replaces an IOException
 * with empty preferences, so each flow then emits its fallback default. Related values (kiosk,
 * sync, audio buffer, admin PIN) are written inside one edit block, so they change together. The
 * decode helpers at the end turn stored strings back into stations, enums and domain objects,
 * logging bad values and falling back to a default instead of throwing.
 */
package de.tortaro.radio.data.local

import android.content.Context
import android.text.format.DateFormat
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.tortaro.radio.domain.model.AdminPinSettings
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.ReconnectSettings
import de.tortaro.radio.domain.model.StartOrientation
import de.tortaro.radio.domain.model.SyncSettings
import de.tortaro.radio.domain.model.SyncUpdateInterval
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate, so every store instance works on the same DataStore file, whatever Context
 * it is given.
 */
private val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * The constructor context is used only to reach that DataStore and, in use24HourClock, to read the
 * device's 24-hour setting.
 */
class RadioPreferencesStore(context: Context) {

    private val dataStore = context.dataStore
    // Encodes the last station in saveLastStation and decodes both the station list and the single
    // station in the decode helpers.
    internal val gson = Gson()

    // Holds a JSON array of stations; it is read only through legacyFavorites, and no function in
    // this class writes it.
    internal val favoritesKey = stringPreferencesKey("favorites_json")
    internal val lastStationKey = stringPreferencesKey("last_station_json")
    private val adminPinKey = stringPreferencesKey("admin_pin")
    private val adminPinEnabledKey = booleanPreferencesKey("admin_pin_enabled")
    internal val autoPlayLastKey = booleanPreferencesKey("auto_play_last")
    internal val showStreamInfoKey = booleanPreferencesKey("show_stream_info")
    internal val showBufferStatusKey = booleanPreferencesKey("show_buffer_status")
    internal val showClockKey = booleanPreferencesKey("show_clock")
    internal val use24HourClockKey = booleanPreferencesKey("clock_use_24_hour")
    // Always written after normalization by ReconnectSettings.fromStoredMaxAttempts in
    // saveReconnectMaxAttempts.
    internal val reconnectMaxAttemptsKey = intPreferencesKey("reconnect_max_attempts")
    internal val autoExpandPlayerPanelKey = booleanPreferencesKey("auto_expand_player_panel")
    internal val confirmStopKey = booleanPreferencesKey("confirm_stop")
    internal val allowScreenRotationKey = booleanPreferencesKey("allow_screen_rotation")
    internal val fullscreenEnabledKey = booleanPreferencesKey("kiosk_fullscreen_enabled")
    internal val hideSystemBarsKey = booleanPreferencesKey("kiosk_hide_system_bars")
    internal val blockBackButtonKey = booleanPreferencesKey("kiosk_block_back_button")
    internal val requirePinToExitKey = booleanPreferencesKey("kiosk_require_pin_to_exit")
    // Shared by keepScreenOn and kioskSettings, so a write through either save path changes what
    // both flows emit.
    internal val keepScreenOnKey = booleanPreferencesKey("keep_screen_on")
    internal val cacheMigratedKey = booleanPreferencesKey("cache_migrated")
    internal val autoUpdateStationsKey = booleanPreferencesKey("auto_update_stations")

    // Stores the SyncUpdateInterval enum name, and its text matches UPDATE_INTERVAL_KEY_NAME,
    // which is used only in the log message.
    internal val updateIntervalKey = stringPreferencesKey("update_interval")
    internal val wifiOnlyUpdateKey = booleanPreferencesKey("wifi_only_update")
    internal val hideBrokenInSearchKey = booleanPreferencesKey("hide_broken_in_search")
    // Epoch-style long with no unit checks here; it reads as 0 when absent.
    internal val lastStationSyncKey = longPreferencesKey("last_station_sync")
    internal val autoCheckAppUpdatesKey = booleanPreferencesKey("auto_check_app_updates")
    internal val audioBufferEnabledKey = booleanPreferencesKey("audio_buffer_enabled")
    internal val audioBufferProfileKey = stringPreferencesKey("audio_buffer_profile")
    // Whole seconds, as written by saveAudioBufferSettings.
    internal val forcedPrebufferSecondsKey = intPreferencesKey("forced_prebuffer_seconds")
    internal val preferHlsStreamKey = booleanPreferencesKey("prefer_hls_stream")
    internal val playerDiagnosticsEnabledKey = booleanPreferencesKey("player_diagnostics_enabled")
    // Built from the companion constant so the invalid-value log names the same key.
    internal val startOrientationKey = stringPreferencesKey(START_ORIENTATION_KEY_NAME)
    internal val defaultFavoritesVersionKey = intPreferencesKey("default_favorites_version")
    internal val defaultFavoritesLastSyncKey = longPreferencesKey("default_favorites_last_sync")
    internal val primaryFavoriteStationUuidKey = stringPreferencesKey("primary_favorite_station_uuid")
    // Touched only by migrateSettingsIfNeeded.
    private val settingsSchemaVersionKey = intPreferencesKey("settings_schema_version")

    // This is the shared source for every flow and one-shot read in the class. The save functions
    // do not use it and go straight to dataStore.edit.
    private val safeData = dataStore.data.catch { error ->
        if (error is IOException) {
            // The menu and repositories must not crash on an unreadable preferences
            // file. Favorites/settings then resolve to their safe defaults.
            emit(emptyPreferences())
        } else {
            // Only IOException is swallowed; any other exception reaches the collector unchanged.
            throw error
        }
    }

    /**
     * Einmalige Schema-Markierung; vorhandene Preferences-Keys werden nicht geloescht.
     */
    suspend fun migrateSettingsIfNeeded() {
        // The check and the write run in one read-modify-write, so both see the same snapshot.
        dataStore.edit { prefs ->
            val storedVersion = prefs.safeGet(settingsSchemaVersionKey) ?: 0
            // Example: a missing or unreadable key reads as 0; because 0 < 1, the function logs
            // and stores 1. A later call reads 1 and does nothing. A stored value above 1 is left
            // as is.
            if (storedVersion < SETTINGS_SCHEMA_VERSION) {
                Log.i(TAG, "Migrating settings schema from $storedVersion to $SETTINGS_SCHEMA_VERSION.")
                prefs[settingsSchemaVersionKey] = SETTINGS_SCHEMA_VERSION
            }
        }
    }

    suspend fun saveAdminPin(pin: String) {
        // The current enabled flag and PIN are read inside the same edit, so pinAfterSave sees the
        // state at write time. Only the PIN key is written.
        dataStore.edit { prefs ->
            prefs[adminPinKey] = readAdminPinSettings(prefs).pinAfterSave(pin)
        }
    }

    // A missing or unreadable key reaches AdminPinSettings.fromStored as null, and the PIN emitted
    // is whatever that factory makes of it.
    val adminPin: Flow<String> = safeData.map { prefs ->
        readAdminPinSettings(prefs).pin
    }

    val adminPinEnabled: Flow<Boolean> = safeData.map { prefs ->
        readAdminPinSettings(prefs).enabled
    }

    suspend fun saveAdminPinEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            val updated = readAdminPinSettings(prefs).withEnabled(enabled)
            prefs[adminPinEnabledKey] = updated.enabled
            prefs[adminPinKey] = updated.pin
        }
    }


    // One snapshot through first(), so the caller gets a single value instead of a subscription.
    suspend fun isAdminPinEnabled(): Boolean {
        val prefs = safeData.first()
        return readAdminPinSettings(prefs).enabled
    }

    suspend fun verifyAdminPin(pin: String): Boolean {
        val prefs = safeData.first()
        // If the file could not be read, safeData emits empty preferences, so the check runs
        // against fromStored(null, null).
        return readAdminPinSettings(prefs).verifies(pin)
    }
    
    // This flow and the boolean flows below emit the companion default until the matching save
    // function has stored a value.
    val autoPlayLastStation: Flow<Boolean> = safeData.map {
        it[autoPlayLastKey] ?: DEFAULT_AUTO_PLAY_LAST_STATION
    }

    val showStreamInfo: Flow<Boolean> = safeData.map {
        it[showStreamInfoKey] ?: DEFAULT_SHOW_STREAM_INFO
    }

    val showBufferStatus: Flow<Boolean> = safeData.map {
        it[showBufferStatusKey] ?: DEFAULT_SHOW_BUFFER_STATUS
    }

    val showClock: Flow<Boolean> = safeData.map {
        it[showClockKey] ?: DEFAULT_SHOW_CLOCK
    }

    val use24HourClock: Flow<Boolean> = safeData.map {
        // Without a stored value, this follows the device's 24-hour setting each time the flow
        // emits. After saveUse24HourClock runs, the stored value wins.
        it[use24HourClockKey] ?: DateFormat.is24HourFormat(context)
    }

    suspend fun saveAutoPlayLastStation(enabled: Boolean) {
        dataStore.edit { it[autoPlayLastKey] = enabled }
    }

    suspend fun saveShowStreamInfo(enabled: Boolean) {
        dataStore.edit { it[showStreamInfoKey] = enabled }
    }

    suspend fun saveShowBufferStatus(enabled: Boolean) {
        dataStore.edit { it[showBufferStatusKey] = enabled }
    }

    suspend fun saveShowClock(enabled: Boolean) {
        dataStore.edit { it[showClockKey] = enabled }
    }

    suspend fun saveUse24HourClock(enabled: Boolean) {
        dataStore.edit { it[use24HourClockKey] = enabled }
    }

    val reconnectSettings: Flow<ReconnectSettings> = safeData.map {
        // A missing key feeds DEFAULT_MAX_ATTEMPTS through the same factory that normalizes stored
        // values.
        ReconnectSettings.fromStoredMaxAttempts(
            it[reconnectMaxAttemptsKey] ?: ReconnectSettings.DEFAULT_MAX_ATTEMPTS,
        )
    }

    suspend fun saveReconnectMaxAttempts(maxAttempts: Int) {
        // The input is normalized through the same factory before storing, so the stored number is
        // the one the read path would produce from it.
        dataStore.edit { it[reconnectMaxAttemptsKey] = ReconnectSettings.fromStoredMaxAttempts(maxAttempts).maxAttempts }
    }
    val confirmStop: Flow<Boolean> = safeData.map {
        it[confirmStopKey] ?: DEFAULT_CONFIRM_STOP
    }

    val allowScreenRotation: Flow<Boolean> = safeData.map {
        it[allowScreenRotationKey] ?: DEFAULT_ALLOW_SCREEN_ROTATION
    }

    val autoExpandPlayerPanel: Flow<Boolean> = safeData.map {
        it[autoExpandPlayerPanelKey] ?: DEFAULT_AUTO_EXPAND_PLAYER_PANEL
    }

    suspend fun saveAutoExpandPlayerPanel(enabled: Boolean) {
        dataStore.edit { it[autoExpandPlayerPanelKey] = enabled }
    }

    suspend fun saveConfirmStop(enabled: Boolean) {
        dataStore.edit { it[confirmStopKey] = enabled }
    }

    suspend fun saveAllowScreenRotation(enabled: Boolean) {
        dataStore.edit { it[allowScreenRotationKey] = enabled }
    }

    val keepScreenOn: Flow<Boolean> = safeData.map {
        it[keepScreenOnKey] ?: DEFAULT_KEEP_SCREEN_ON
    }

    suspend fun saveKeepScreenOn(enabled: Boolean) {
        dataStore.edit { it[keepScreenOnKey] = enabled }
    }

    val kioskSettings: Flow<KioskSettings> = safeData.map {
        // keepScreenOn here reads the same key as the standalone keepScreenOn flow.
        KioskSettings(
            fullscreenEnabled = it[fullscreenEnabledKey] ?: DEFAULT_KIOSK_FULLSCREEN,
            hideSystemBars = it[hideSystemBarsKey] ?: DEFAULT_KIOSK_HIDE_SYSTEM_BARS,
            blockBackButton = it[blockBackButtonKey] ?: DEFAULT_KIOSK_BLOCK_BACK_BUTTON,
            requirePinToExit = it[requirePinToExitKey] ?: DEFAULT_KIOSK_REQUIRE_PIN_TO_EXIT,
            keepScreenOn = it[keepScreenOnKey] ?: DEFAULT_KEEP_SCREEN_ON,
        )
    }

    suspend fun saveKioskSettings(settings: KioskSettings) {
        // All five kiosk keys are written in one transaction. This also overwrites any
        // keep-screen-on value set by saveKeepScreenOn.
        dataStore.edit {
            it[fullscreenEnabledKey] = settings.fullscreenEnabled
            it[hideSystemBarsKey] = settings.hideSystemBars
            it[blockBackButtonKey] = settings.blockBackButton
            it[requirePinToExitKey] = settings.requirePinToExit
            it[keepScreenOnKey] = settings.keepScreenOn
        }
    }

    val legacyFavorites: Flow<List<RadioStation>> = safeData.map { prefs ->
        val json = prefs[favoritesKey].orEmpty()
        // A missing key becomes "" through orEmpty, which decodes to an empty list. Undecodable
        // JSON also yields an empty list, after a log entry.
        decodeStationList(json)
    }

    val lastStation: Flow<RadioStation?> = safeData.map { prefs ->
        val json = prefs[lastStationKey].orEmpty()
        // Emits null when no station is stored or the stored JSON cannot be decoded.
        decodeStation(json)
    }

    suspend fun saveLastStation(station: RadioStation) {
        dataStore.edit { prefs ->
            prefs[lastStationKey] = gson.toJson(station)
        }
    }

    /** true, sobald der Cache migriert wurde. */
    val cacheMigrated: Flow<Boolean> = safeData.map {
        // Stays false until setCacheMigrated(true) is called.
        it[cacheMigratedKey] ?: false
    }

    suspend fun setCacheMigrated(migrated: Boolean) {
        dataStore.edit { it[cacheMigratedKey] = migrated }
    }

    // Einstellungen fuer die Aktualisierung der Senderliste.
    val syncSettings: Flow<SyncSettings> = safeData.map { prefs ->
        SyncSettings(
            autoUpdateEnabled = prefs[autoUpdateStationsKey] ?: DEFAULT_AUTO_UPDATE_STATIONS,
            updateInterval = decodeUpdateInterval(prefs[updateIntervalKey]),
            wifiOnly = prefs[wifiOnlyUpdateKey] ?: DEFAULT_WIFI_ONLY_UPDATE,
            hideBrokenInSearch = prefs[hideBrokenInSearchKey] ?: DEFAULT_HIDE_BROKEN_IN_SEARCH,
            lastSyncTimestamp = prefs[lastStationSyncKey] ?: 0L,
        )
    }

    suspend fun saveSyncSettings(settings: SyncSettings) {
        // The timestamp from the passed object is written as well, so it replaces whatever
        // updateLastSyncTimestamp stored before.
        dataStore.edit {
            it[autoUpdateStationsKey] = settings.autoUpdateEnabled
            // Stored by enum name and read back by the exact name match in decodeUpdateInterval.
            it[updateIntervalKey] = settings.updateInterval.name
            it[wifiOnlyUpdateKey] = settings.wifiOnly
            it[hideBrokenInSearchKey] = settings.hideBrokenInSearch
            it[lastStationSyncKey] = settings.lastSyncTimestamp
        }
    }

    suspend fun updateLastSyncTimestamp(timestamp: Long) {
        // Changes only the timestamp and leaves the other sync keys as they are.
        dataStore.edit { it[lastStationSyncKey] = timestamp }
    }

    val autoCheckAppUpdates: Flow<Boolean> = safeData.map {
        it[autoCheckAppUpdatesKey] ?: DEFAULT_AUTO_CHECK_APP_UPDATES
    }

    suspend fun saveAutoCheckAppUpdates(enabled: Boolean) {
        dataStore.edit { it[autoCheckAppUpdatesKey] = enabled }
    }


    val audioBufferSettings: Flow<AudioBufferSettings> = safeData.map { prefs ->
        AudioBufferSettings(
            enabled = prefs[audioBufferEnabledKey] ?: AudioBufferSettings.DEFAULT_ENABLED,
            profile = AudioBufferProfile.fromStorageValue(prefs[audioBufferProfileKey]),
            forcedPrebuffer = ForcedPrebufferDuration.fromStoredSeconds(prefs[forcedPrebufferSecondsKey]),
        )
    }

    suspend fun saveAudioBufferSettings(settings: AudioBufferSettings) {
        dataStore.edit {
            it[audioBufferEnabledKey] = settings.enabled
            // Read back through AudioBufferProfile.fromStorageValue in audioBufferSettings.
            it[audioBufferProfileKey] = settings.profile.storageValue
            // Stored in whole seconds and read back through ForcedPrebufferDuration.fromStoredSeconds.
            it[forcedPrebufferSecondsKey] = settings.forcedPrebuffer.seconds
        }
    }


    val preferHlsStream: Flow<Boolean> = safeData.map {
        it[preferHlsStreamKey] ?: DEFAULT_PREFER_HLS_STREAM
    }

    suspend fun savePreferHlsStream(enabled: Boolean) {
        dataStore.edit { it[preferHlsStreamKey] = enabled }
    }


    val playerDiagnosticsEnabled: Flow<Boolean> = safeData.map {
        it[playerDiagnosticsEnabledKey] ?: DEFAULT_PLAYER_DIAGNOSTICS_ENABLED
    }

    suspend fun savePlayerDiagnosticsEnabled(enabled: Boolean) {
        dataStore.edit { it[playerDiagnosticsEnabledKey] = enabled }
    }

    // Start-Ausrichtung; ein ungueltiger Storage-Wert faellt auf DEFAULT zurueck.
    val startOrientation: Flow<StartOrientation> = safeData.map { prefs ->
        decodeStartOrientation(prefs[startOrientationKey])
    }

    suspend fun saveStartOrientation(orientation: StartOrientation) {
        // Read back through decodeStartOrientation, which falls back to StartOrientation.DEFAULT
        // for unknown text.
        dataStore.edit { it[startOrientationKey] = orientation.storageValue }
    }

    // Emits 0 until a version has been saved.
    val defaultFavoritesVersion: Flow<Int> = safeData.map { prefs ->
        prefs[defaultFavoritesVersionKey] ?: 0
    }

    // Emits 0 until a timestamp has been saved.
    val defaultFavoritesLastSyncTimestamp: Flow<Long> = safeData.map { prefs ->
        prefs[defaultFavoritesLastSyncKey] ?: 0L
    }

    val primaryFavoriteStationUuid: Flow<String?> = safeData.map { prefs ->
        prefs[primaryFavoriteStationUuidKey]?.takeIf { it.isNotBlank() }
    }

    suspend fun saveDefaultFavoritesState(primaryUuid: String?, version: Int, timestamp: Long) {
        // saveDefaultFavoritesStateBlock receives this store along with the values. The block it
        // returns runs as a single edit, so the UUID, version and timestamp change together.
        dataStore.edit(saveDefaultFavoritesStateBlock(primaryUuid, this, version, timestamp))
    }

    suspend fun savePrimaryFavoriteStationUuid(stationUuid: String?) {
        // The returned block runs as one edit on this store.
        dataStore.edit(savePrimaryFavoriteBlock(stationUuid, this))
    }

    companion object {
        // Standardwerte der Einstellungen.
        const val DEFAULT_ADMIN_PIN = "1234"
        const val DEFAULT_ADMIN_PIN_ENABLED = true
        const val DEFAULT_AUTO_PLAY_LAST_STATION = false
        const val DEFAULT_SHOW_STREAM_INFO = true
        const val DEFAULT_SHOW_BUFFER_STATUS = true
        const val DEFAULT_SHOW_CLOCK = true
        const val DEFAULT_ALLOW_SCREEN_ROTATION = true
        const val DEFAULT_AUTO_EXPAND_PLAYER_PANEL = true
        const val DEFAULT_CONFIRM_STOP = true
        const val DEFAULT_KEEP_SCREEN_ON = true
        const val DEFAULT_KIOSK_FULLSCREEN = true
        const val DEFAULT_KIOSK_HIDE_SYSTEM_BARS = true
        const val DEFAULT_KIOSK_BLOCK_BACK_BUTTON = true
        const val DEFAULT_KIOSK_REQUIRE_PIN_TO_EXIT = true
        // Automatischer Sync standardmaessig an, nur bei WLAN.
        const val DEFAULT_AUTO_UPDATE_STATIONS = true
        const val DEFAULT_WIFI_ONLY_UPDATE = true
        const val DEFAULT_HIDE_BROKEN_IN_SEARCH = true
        const val DEFAULT_AUTO_CHECK_APP_UPDATES = true

        const val DEFAULT_PREFER_HLS_STREAM = true

        const val DEFAULT_PLAYER_DIAGNOSTICS_ENABLED = true

        /**
         * Raising this number makes the next migrateSettingsIfNeeded call log the step and store
         * the new version.
         */
        private const val SETTINGS_SCHEMA_VERSION = 1
        private const val START_ORIENTATION_KEY_NAME = "start_orientation"
        /**
         * Used only in the log text of decodeUpdateInterval, so it must stay equal to the literal
         * key name "update_interval".
         */
        private const val UPDATE_INTERVAL_KEY_NAME = "update_interval"
        private const val TAG = "RadioPreferencesStore"
    }

    // Null or blank input returns an empty list without logging; only parse failures are logged.
    internal fun decodeStationList(json: String?): List<RadioStation> = if (json.isNullOrBlank()) {
        emptyList()
    } else {
        // The JSON schema is app-controlled but still validated at this boundary.
        // A damaged preferences file resolves to no saved stations instead of crashing.
        val type = object : TypeToken<List<RadioStation>>() {}.type
        // The TypeToken carries the element type at runtime, so Gson builds RadioStation elements
        // for the list. Any parse exception is caught here.
        runCatching { gson.fromJson<List<RadioStation>>(json, type) }
            .onFailure { error ->
                Log.e(TAG, "Could not decode stored favorites. Using empty list.", error)
            }
            .getOrDefault(emptyList())
    }

    internal fun decodeStation(json: String?): RadioStation? =
        if (json.isNullOrBlank()) {
            null
        } else {
            // A parse failure is logged and returns null, the same result as a blank input.
            runCatching { gson.fromJson(json, RadioStation::class.java) }
                .onFailure { error -> Log.e(TAG, "Could not decode last station. Using no station.", error) }
                .getOrNull()
        }

    internal fun decodeUpdateInterval(value: String?): SyncUpdateInterval {
        // Null or blank returns DAILY silently; only non-blank unknown text is logged.
        if (value.isNullOrBlank()) return SyncUpdateInterval.DAILY
        // The match is exact and case-sensitive. For example, "daily" matches no entry, so the
        // function logs and returns DAILY.
        return SyncUpdateInterval.entries.find { it.name == value }
            ?: SyncUpdateInterval.DAILY.also {
                Log.e(
                    TAG,
                    "Invalid preference value for $UPDATE_INTERVAL_KEY_NAME: $value. Using default.",
                )
            }
    }

    internal fun decodeStartOrientation(value: String?): StartOrientation {
        if (value.isNullOrBlank()) return StartOrientation.DEFAULT
        // A non-blank value that fromStorageValue does not recognise returns null there, which
        // becomes DEFAULT plus a log entry.
        return StartOrientation.fromStorageValue(value)
            ?: StartOrientation.DEFAULT.also {
                Log.e(
                    TAG,
                    "Invalid preference value for $START_ORIENTATION_KEY_NAME: $value. Using default.",
                )
            }
    }

    // Internal wrapper that gives code outside this class access to the private extension below.
    internal fun <T> safeGet(prefs: Preferences, key: Preferences.Key<T>): T? = prefs.safeGet(key)

    private fun <T> Preferences.safeGet(key: Preferences.Key<T>): T? =
        runCatching { this[key] }
            .onFailure { error ->
                Log.e(TAG, "Invalid preference value for ${key.name}. Using default.", error)
            }
            .getOrNull()

    internal fun readAdminPinSettings(prefs: Preferences): AdminPinSettings =
        AdminPinSettings.fromStored(
            enabled = prefs.safeGet(adminPinEnabledKey),
            pin = prefs.safeGet(adminPinKey),
        )
}
