/*
 * Drives radio playback for the UI by turning a shared, app-wide stream player's callbacks,
 * network reachability events and user commands into one PlayerUiState flow. User commands such as
 * play, stop, toggle and mute set or clear a group of intent flags and jobs, then hand a resolved
 * transport request to the player. Player callbacks are checked against the shown station before
 * they move the status through loading, buffering, playing, reconnecting or error. Failures go
 * through startReconnect, which backs off and is bounded by a per-window attempt limiter, while a
 * lost network defers reconnects until a validated network returns. Startup must load or adopt the
 * last station before player callbacks are accepted, and only then may autoplay run.
 */
package de.tortaro.radio.ui.player

import android.app.Application
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.ReconnectSettings
import de.tortaro.radio.player.NetworkRecoveryMonitor
import de.tortaro.radio.player.StreamPlayer
import de.tortaro.radio.player.StreamTransport
import de.tortaro.radio.player.StreamTransportResolver
import java.net.URI
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds no playback itself. The player and the network monitor come from the application object,
 * so this view model can be created again while a stream keeps running, and it then has to adopt
 * that stream.
 */
class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = (application as TortaroApp).radioRepository
    private val streamPlayer = (application as TortaroApp).streamPlayer
    private val networkRecoveryMonitor = (application as TortaroApp).networkRecoveryMonitor
    /**
     * Used only by the volume and mute actions, which read and change STREAM_MUSIC volume.
     */
    private val audioManager = application.getSystemService(AudioManager::class.java)

    /**
     * Internal, so other code in the module can also write it. Every write in this class goes
     * through update with copy, which keeps the fields that the settings collectors set.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * True once the current station has played at least once. It decides whether a buffering phase
     * shows as BUFFERING (rebuffer) or PREBUFFERING (first fill), and whether a playing callback
     * records a new listen start time.
     */
    private var hasStartedPlaybackOnceForCurrentStation = false
    /**
     * Wall-clock start of the current buffering phase. Repeated buffering callbacks keep its first
     * value, and it is cleared when playback starts or a reconnect begins; it is used to log how
     * long buffering took.
     */
    internal var bufferingStartedAt: Long? = null
    /**
     * Wall-clock time of the first playing callback after play, used only to log the listen
     * duration on stop.
     */
    private var lastPlaybackStartTime: Long? = null
    /**
     * Volume saved when muting, restored on unmute if it was above zero.
     */
    private var previousVolumeBeforeMute: Int? = null
    /**
     * Limits autoplay to a single attempt for each view model.
     */
    private var autoPlayStarted = false
    /**
     * Set by stop and stopForExit, and cleared by play or by adopting a running player. While it
     * is set, reconnects, player errors and delayed restarts do nothing.
     */
    internal var userStopped = false
    private var currentStationUuid: String? = null
    /**
     * True from a play request or an adopted running player until stop, exit or a blank-URL
     * failure. A scheduled reconnect only restarts the player while it is true.
     */
    private var playbackIntentActive = false
    /**
     * Each job field holds one coroutine, and the code cancels the previous job before storing a
     * new one.
     */
    private var bufferTimeoutJob: Job? = null
    private var reconnectJob: Job? = null
    /**
     * Set when the network drops during intended playback. While it is true, startReconnect
     * defers, and the next validated-network event consumes it.
     */
    private var resumeAfterNetworkLoss = false
    /**
     * True between a network-recovery restart and either the first playing callback or the 30 s
     * recovery timeout. While true, it blocks ordinary reconnects so they do not pile onto the
     * recovery attempt.
     */
    internal var networkRecoveryRestartPending = false
    internal var networkRecoveryTimeoutJob: Job? = null
    private var stablePlaybackJob: Job? = null
    /**
     * Records a network loss since the last stable-playback reset, so that hitting the reconnect
     * limit can report a network-related terminal reason.
     */
    internal var networkFailureObservedSinceStablePlayback = false
    /**
     * False until startup has loaded or adopted the stored station. Until then, playing and
     * playback-state callbacks are dropped and only the latest error is kept in pendingPlayerError
     * for replay.
     */
    private var playerCallbacksReady = false
    private var pendingPlayerError: PlaybackException? = null
    private var playJob: Job? = null
    /**
     * Bumped by every play and every cancelPlayRequest. A launched play coroutine remembers its
     * value and gives up once it no longer matches, so a superseded request stops even if its
     * cancellation has not taken effect yet.
     */
    private var playRequestSequence = 0L
    /**
     * Station of a play request that no playing callback has confirmed yet. Non-null means a start
     * is in flight: play treats a repeat tap as a duplicate, and stored-station adoption and
     * autoplay are blocked.
     */
    private var playRequestStationId: String? = null
    /**
     * At most the stored maximum of reconnect attempts (3 until ReconnectSettingsCollector sets it)
     * per RECONNECT_WINDOW_MS. acquire returns null once they are used up, which is treated as a
     * terminal error.
     */
    internal val reconnectLimiter = ReconnectLimiter(ReconnectSettings.DEFAULT_MAX_ATTEMPTS, RECONNECT_WINDOW_MS, true)
    /**
     * Caps the number of validated-network restarts within one five-minute window. It is reset
     * together with the reconnect limiter after stable playback or a new play.
     */
    private val networkRecoveryWindowLimiter = ReconnectLimiter(
        MAX_NETWORK_RECOVERY_WINDOWS,
        RECONNECT_WINDOW_MS
    )

    /**
     * Only the playing, playback-state and error callbacks wait for playerCallbacksReady. The
     * metadata, buffer-settings and fallback callbacks act at once.
     */
    private val streamPlayerListener = object : StreamPlayer.Listener {
        override fun onPlayingChanged(isPlaying: Boolean) {
            if (!playerCallbacksReady) return
            handleIsPlayingChanged(isPlaying)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (!playerCallbacksReady) return
            handlePlaybackStateChanged(playbackState)
        }

        override fun onMetadataChanged(metadata: String?) {
            val expectedStationId = _uiState.value.currentStation?.id
            // If the player has already moved to another station, the metadata belongs to the old
            // stream and is dropped. With no shown station, the metadata is accepted.
            if (expectedStationId != null && !streamPlayer.isCurrentStation(expectedStationId)) {
                Log.i(TAG, "Ignoring stale metadata callback expectedStationuuid=$expectedStationId")
                return
            }
            Log.d(
                TAG,
                "metadata changed stationuuid=$currentStationUuid hasMetadata=${metadata != null}"
            )
            // Stored even when showStreamInfo is off; that flag only travels in the state next to
            // it.
            _uiState.update { it.copy(streamInfo = metadata) }
        }

        override fun onBufferSettingsApplying() {
            handleBufferSettingsApplying()
        }

        override fun onTransportFallback(from: StreamTransport, to: StreamTransport) {
            // A transport fallback is only logged; the status does not change.
            Log.w(TAG, "Stream transport fallback from=$from to=$to stationuuid=$currentStationUuid")
        }

        override fun onPlayerError(error: PlaybackException) {
            // Errors that arrive before startup finishes are not lost. Only the most recent one is
            // kept, and completePlayerCallbackInitialization replays it if the player is still on
            // the shown station.
            if (!playerCallbacksReady) {
                pendingPlayerError = error
                return
            }
            handlePlayerError(error)
        }
    }

    private val networkRecoveryListener = object : NetworkRecoveryMonitor.Listener {
        override fun onNetworkLost() {
            handleNetworkLost()
        }

        override fun onValidatedNetworkRestored() {
            handleValidatedNetworkRestored()
        }
    }

    /**
     * Each settings collector copies one preference into the state and keeps running for the view
     * model's lifetime. They are independent of each other and may deliver in any order.
     */
    init {
        Log.i(TAG, "PlayerViewModel created using central StreamPlayer")
        streamPlayer.attachListener(streamPlayerListener)
        networkRecoveryMonitor.attachListener(networkRecoveryListener)
        viewModelScope.launch {
            repository.showStreamInfo.collect { enabled ->
                _uiState.update { it.copy(showStreamInfo = enabled) }
            }
        }
        viewModelScope.launch {
            repository.showBufferStatus.collect { enabled ->
                _uiState.update { it.copy(showBufferStatus = enabled) }
            }
        }
        viewModelScope.launch {
            repository.showClock.collect { enabled ->
                _uiState.update { it.copy(showClock = enabled) }
            }
        }
        viewModelScope.launch {
            repository.use24HourClock.collect { enabled ->
                _uiState.update { it.copy(use24HourClock = enabled) }
            }
        }
        viewModelScope.launch {
            repository.reconnectSettings.collect(ReconnectSettingsCollector(this@PlayerViewModel))
        }
        viewModelScope.launch {
            repository.autoExpandPlayerPanel.collect { enabled ->
                _uiState.update { it.copy(autoExpandPlayerPanel = enabled, autoExpandPlayerPanelLoaded = true) }
            }
        }
        viewModelScope.launch {
            repository.confirmStop.collect { enabled ->
                _uiState.update { it.copy(confirmStop = enabled) }
            }
        }
        viewModelScope.launch {
            // The diagnostics switch goes straight to the shared player rather than into the UI
            // state.
            repository.playerDiagnosticsEnabled.collect { enabled ->
                streamPlayer.setDiagnosticsEnabled(enabled)
            }
        }

        // These three steps must run in this order inside one coroutine. The station has to be
        // known before callbacks are enabled, because every callback checks it against the player,
        // and autoplay must see whether the user asked for playback in the meantime.
        viewModelScope.launch {
            loadLastStationForResume()
            completePlayerCallbackInitialization()
            maybeAutoPlayLastStation()
        }
    }

    /**
     * Starts a new play session. It resets every retry and recovery flag and both limiters,
     * publishes LOADING at once, then reads the buffer and transport preferences asynchronously
     * before starting the player.
     */
    fun play(station: RadioStation, source: String = "unknown") {
        val streamUrl = station.resolvedStreamUrl()
        val currentStatus = _uiState.value.status
        // Example: tapping the station that is already LOADING or PLAYING, or tapping it again
        // while its start is still in flight, is dropped so the stream does not restart. A
        // different station, or the same one once stopped, goes through.
        if (_uiState.value.currentStation?.id == station.id && (isPlaybackActive(currentStatus) || playRequestStationId == station.id)) {
            Log.i(
                TAG,
                "Ignoring duplicate play request before launch source=$source station=${station.name} stationuuid=${station.id} status=$currentStatus"
            )
            return
        }
        // Claimed before the coroutine is launched, so an immediate second tap counts as a
        // duplicate.
        playRequestStationId = station.id
        cancelReconnect("new station or resume requested")
        userStopped = false
        playbackIntentActive = true
        resumeAfterNetworkLoss = false
        networkRecoveryRestartPending = false
        networkFailureObservedSinceStablePlayback = false
        networkRecoveryTimeoutJob?.cancel()
        hasStartedPlaybackOnceForCurrentStation = false
        bufferingStartedAt = null
        // An explicit play gets a fresh attempt budget and fresh recovery windows.
        reconnectLimiter.reset()
        networkRecoveryWindowLimiter.reset()
        currentStationUuid = station.id
        playJob?.cancel()
        // The previous job is cancelled and the sequence bumped together, so the old coroutine
        // cannot start the player after this one.
        playRequestSequence += 1
        val requestSequence = playRequestSequence
        Log.d(
            TAG,
            "play requested source=$source name=${station.name} stationuuid=${station.id} streamDomain=${safeDomain(streamUrl)} status=${_uiState.value.status}"
        )
        // A station with no stream URL ends in ERROR with a localized message and nothing is
        // launched. The session id and station are still published.
        if (streamUrl.isBlank()) {
            playbackIntentActive = false
            playRequestStationId = null
            Log.e(TAG, "Cannot play station without stream URL: source=$source stationuuid=${station.id}")
            _uiState.update {
                it.copy(
                    playbackSessionId = requestSequence,
                    currentStation = station,
                    status = PlayerStatus.ERROR,
                    isPlaying = false,
                    isBuffering = false,
                    errorMessage = getApplication<Application>().getString(R.string.error_stream_url_missing),
                    interruptionReason = PlaybackInterruptionReason.PLAYER_ERROR,
                    reconnectLimitReached = false
                )
            }
            return
        }
        _uiState.update {
            it.copy(
                playbackSessionId = requestSequence,
                currentStation = station,
                status = PlayerStatus.LOADING,
                isPlaying = false,
                isBuffering = false,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false,
                streamInfo = null
            )
        }
        // Each suspension (the preference reads and saving the last station) lets stop, another
        // play or a buffer change run in between. The request is checked again after each one, so
        // a superseded request neither saves the station nor starts the player.
        playJob = viewModelScope.launch {
            val bufferSettings = repository.audioBufferSettings.first()
            val preferHls = repository.preferHlsStream.first()
            if (!isCurrentPlayRequest(requestSequence, station.id)) {
                Log.i(TAG, "Ignoring stale play request before persistence stationuuid=${station.id}")
                return@launch
            }
            repository.saveLastStation(station)
            if (!isCurrentPlayRequest(requestSequence, station.id)) {
                Log.i(TAG, "Ignoring stale play request before player start stationuuid=${station.id}")
                return@launch
            }
            val transportRequest = StreamTransportResolver.resolve(station, preferHls)
            Log.i(
                TAG,
                "Starting stream with bufferProfile=${bufferSettings.effectiveProfile?.storageValue ?: "standard"} transport=${transportRequest.preferredTransport} stationuuid=${station.id}"
            )
            // From here the player's callbacks move the status on from LOADING.
            streamPlayer.playRequest(transportRequest, bufferSettings)
        }
    }

    /**
     * Stops at the user's request. It first clears every intent and recovery flag so that no
     * pending job or late callback restarts playback, then stops the shared player and shows
     * STOPPED, or IDLE when no station is known.
     */
    fun stop() {
        Log.i(TAG, "Stop requested by user stationuuid=$currentStationUuid status=${_uiState.value.status}")
        userStopped = true
        playbackIntentActive = false
        resumeAfterNetworkLoss = false
        networkRecoveryRestartPending = false
        stablePlaybackJob?.cancel()
        networkRecoveryTimeoutJob?.cancel()
        playRequestStationId = null
        cancelPlayRequest("user stop")
        cancelReconnect("user stop")
        // Listen time is logged only if playback actually started for this station.
        lastPlaybackStartTime?.let { startedAt ->
            val listenDuration = System.currentTimeMillis() - startedAt
            Log.i(TAG, "Playback stopped after ${listenDuration}ms stationuuid=$currentStationUuid")
        }
        streamPlayer.stop()
        hasStartedPlaybackOnceForCurrentStation = false
        bufferingStartedAt = null
        lastPlaybackStartTime = null
        _uiState.update {
            it.copy(
                status = if (it.currentStation == null) PlayerStatus.IDLE else PlayerStatus.STOPPED,
                isPlaying = false,
                isBuffering = false,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false,
                streamInfo = null
            )
        }
    }

    /**
     * Runs once after startup. It does nothing when the preference is off, when no station is
     * stored, or when the user already asked for playback while startup was loading.
     */
    private suspend fun maybeAutoPlayLastStation() {
        if (autoPlayStarted) return
        autoPlayStarted = true
        if (!repository.shouldAutoPlayLastStation()) return
        val lastStation = repository.getLastStationSnapshot() ?: return
        if (hasExplicitPlaybackRequest(playbackIntentActive, playRequestStationId, _uiState.value.status)) {
            Log.i(TAG, "Autoplay skipped because an explicit playback request is active")
            return
        }
        play(lastStation, source = "Autoplay")
    }

    /**
     * Either adopts a player that is already running the stored station, or just shows the stored
     * station as STOPPED. Both are skipped if a play request or a shown station appeared in the
     * meantime.
     */
    private suspend fun loadLastStationForResume() {
        val lastStation = repository.getLastStationSnapshot() ?: return
        if (!shouldAdoptStoredStation(playbackIntentActive, playRequestStationId, _uiState.value.currentStation?.id)) {
            Log.i(TAG, "Stored station adoption skipped because an explicit playback request is active")
            return
        }
        // A stored station without a stream URL is neither adopted nor shown.
        if (lastStation.resolvedStreamUrl().isBlank()) {
            Log.e(TAG, "Stored last station has no valid stream URL: stationuuid=${lastStation.id}")
            return
        }
        // True when the shared player already carries this station, such as a stream that kept
        // running after an earlier instance was cleared, since onCleared does not stop the player.
        val adoptsActivePlayer = streamPlayer.isCurrentStation(lastStation.id)
        if (adoptsActivePlayer) {
            currentStationUuid = lastStation.id
            playbackIntentActive = true
            userStopped = false
            // READY also counts as started, so a ready player that later buffers shows BUFFERING
            // rather than PREBUFFERING.
            hasStartedPlaybackOnceForCurrentStation =
                streamPlayer.isPlaying || streamPlayer.playbackState == Player.STATE_READY
            val adoptedStatus = adoptedPlayerStatus(
                streamPlayer.isPlaying,
                streamPlayer.playbackState,
                hasStartedPlaybackOnceForCurrentStation
            )
            Log.i(TAG, "Adopting active app-wide player stationuuid=${lastStation.id} status=$adoptedStatus")
            _uiState.update {
                it.copy(
                    currentStation = lastStation,
                    status = adoptedStatus,
                    isPlaying = streamPlayer.isPlaying,
                    isBuffering = streamPlayer.playbackState == Player.STATE_BUFFERING,
                    errorMessage = null
                )
            }
            // An adopted buffering phase gets the same timeout as a fresh one. Its start time is
            // set to now because the real start is not known.
            if (requiresAdoptedBufferTimeout(adoptedStatus)) {
                bufferingStartedAt = System.currentTimeMillis()
                scheduleBufferTimeout(adoptedStatus)
            }
            return
        }
        // The check runs inside update, so a station set by a concurrent play is not overwritten.
        _uiState.update {
            if (it.currentStation == null) {
                currentStationUuid = lastStation.id
                it.copy(currentStation = lastStation, status = PlayerStatus.STOPPED, errorMessage = null)
            } else {
                it
            }
        }
    }

    /**
     * Opens the callback gate, then syncs with the player's present state, because callbacks that
     * arrived while the gate was closed were dropped.
     */
    private fun completePlayerCallbackInitialization() {
        playerCallbacksReady = true
        val stationUuid = _uiState.value.currentStation?.id
        // If the player is not on the shown station, any saved error belongs to another stream and
        // is discarded.
        if (stationUuid == null || !streamPlayer.isCurrentStation(stationUuid)) {
            pendingPlayerError = null
            return
        }
        // A saved error takes priority over the state snapshot and leads into the reconnect path.
        pendingPlayerError?.let { pendingError ->
            pendingPlayerError = null
            handlePlayerError(pendingError)
            return
        }
        when (streamPlayer.playbackState) {
            Player.STATE_BUFFERING -> {
                // Skipped when adoption already set a buffering status and its timeout, so that
                // timer is not restarted.
                if (_uiState.value.status != PlayerStatus.PREBUFFERING &&
                    _uiState.value.status != PlayerStatus.BUFFERING
                ) {
                    handleBufferingStarted()
                }
            }

            Player.STATE_READY -> {
                if (streamPlayer.isPlaying) handleIsPlayingChanged(true)
            }

            Player.STATE_ENDED -> {
                startReconnect("adopted stream ended", PlaybackInterruptionReason.STREAM_ENDED)
            }

            // An idle adopted player is treated as failed and reconnected; the live playback-state
            // handler does not react to IDLE.
            Player.STATE_IDLE -> {
                startReconnect("adopted player idle", PlaybackInterruptionReason.PLAYER_ERROR)
            }
        }
    }

    /**
     * Stops while any active status is shown, including LOADING and RECONNECTING. Otherwise it
     * resumes the shown station, and does nothing when there is none.
     */
    fun togglePlayStop() {
        val state = _uiState.value
        if (isPlaybackActive(state.status)) {
            stop()
        } else {
            val station = state.currentStation ?: return
            if (station.resolvedStreamUrl().isBlank()) {
                Log.e(TAG, "Cannot resume station without stream URL: stationuuid=${station.id}")
                _uiState.update {
                    it.copy(
                        status = PlayerStatus.ERROR,
                        isPlaying = false,
                        isBuffering = false,
                        errorMessage = getApplication<Application>().getString(R.string.error_stream_url_missing),
                        interruptionReason = PlaybackInterruptionReason.PLAYER_ERROR,
                        reconnectLimitReached = false
                    )
                }
                return
            }
            play(station, source = "Resume")
        }
    }

    /**
     * FLAG_SHOW_UI shows the system volume panel. The mute flag is then read again, since a step
     * can reach or leave zero.
     */
    fun volumeUp() {
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_RAISE,
            AudioManager.FLAG_SHOW_UI
        )
        updateMuteStateFromSystem()
    }

    fun volumeDown() {
        audioManager.adjustStreamVolume(
            AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_LOWER,
            AudioManager.FLAG_SHOW_UI
        )
        updateMuteStateFromSystem()
    }

    /**
     * Example: muting at 6 of 15 saves 6 and sets 0, and unmuting restores 6. With nothing saved,
     * unmute uses half the maximum, 15 / 2 = 7, with a floor of 1, so a maximum of 1 restores 1.
     */
    fun toggleMute() {
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (currentVolume > 0) {
            previousVolumeBeforeMute = currentVolume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI)
            _uiState.update { it.copy(isMuted = true) }
        } else {
            val restoreVolume = previousVolumeBeforeMute?.takeIf { it > 0 } ?: (maxVolume / 2).coerceAtLeast(1)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, restoreVolume, AudioManager.FLAG_SHOW_UI)
            _uiState.update { it.copy(isMuted = false) }
        }
    }

    /**
     * Muted means STREAM_MUSIC volume is exactly zero, however it got there.
     */
    private fun updateMuteStateFromSystem() {
        val isMuted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
        _uiState.update { it.copy(isMuted = isMuted) }
    }

    /**
     * Resets only the status and error fields. isPlaying, isBuffering and the player are left as
     * they are, and no reconnect starts.
     */
    fun clearError() {
        _uiState.update {
            it.copy(
                status = if (it.currentStation == null) PlayerStatus.IDLE else PlayerStatus.STOPPED,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false
            )
        }
    }

    /**
     * Cancels this instance's jobs and detaches both listeners, but does not stop the shared
     * player, so audio can continue after this view model is gone.
     */
    override fun onCleared() {
        cancelPlayRequest("viewmodel cleared")
        cancelReconnect("viewmodel cleared")
        stablePlaybackJob?.cancel()
        networkRecoveryTimeoutJob?.cancel()
        networkRecoveryMonitor.detachListener(networkRecoveryListener)
        streamPlayer.detachListener(streamPlayerListener)
        super.onCleared()
    }

    /**
     * Clears the same flags and stops the player like stop, but without the listen-duration log.
     */
    fun stopForExit() {
        userStopped = true
        playbackIntentActive = false
        resumeAfterNetworkLoss = false
        networkRecoveryRestartPending = false
        stablePlaybackJob?.cancel()
        networkRecoveryTimeoutJob?.cancel()
        playRequestStationId = null
        cancelPlayRequest("app exit")
        cancelReconnect("app exit")
        streamPlayer.stop()
        _uiState.update {
            it.copy(
                status = if (it.currentStation == null) PlayerStatus.IDLE else PlayerStatus.STOPPED,
                isPlaying = false,
                isBuffering = false,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false,
                streamInfo = null
            )
        }
    }

    /**
     * A playing=true callback is accepted only after shouldAcceptPlayingCallback weighs the
     * status, the stop and intent flags, the player's own playing state and whether the player is
     * on the shown station. An accepted callback ends any reconnect, clears recovery state and
     * starts the stable-playback timer.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        Log.d(
            TAG,
            "onIsPlayingChanged isPlaying=$isPlaying stationuuid=$currentStationUuid status=${_uiState.value.status}"
        )
        if (isPlaying) {
            val state = _uiState.value
            val expectedStationId = state.currentStation?.id
            val stationMatches = expectedStationId != null && streamPlayer.isCurrentStation(expectedStationId)
            // A rejected callback changes nothing apart from the log.
            if (!shouldAcceptPlayingCallback(state.status, userStopped, playbackIntentActive, streamPlayer.isPlaying, stationMatches)) {
                Log.w(
                    TAG,
                    "Ignoring stale playing callback stationuuid=$currentStationUuid status=${state.status} currentStationMatches=$stationMatches"
                )
                return
            }
            val bufferingDuration = bufferingStartedAt?.let { startedAt ->
                System.currentTimeMillis() - startedAt
            }
            if (bufferingDuration != null) {
                Log.i(TAG, "Buffering ended after ${bufferingDuration}ms stationuuid=$currentStationUuid")
            }
            cancelReconnect("playback started")
            if (!hasStartedPlaybackOnceForCurrentStation) {
                lastPlaybackStartTime = System.currentTimeMillis()
                Log.i(TAG, "Playback first started stationuuid=$currentStationUuid")
            }
            // Set after the check above, so only the first playing callback of a session records
            // the start time.
            hasStartedPlaybackOnceForCurrentStation = true
            networkRecoveryRestartPending = false
            networkRecoveryTimeoutJob?.cancel()
            // Every accepted playing callback restarts the 60 s stable-playback timer.
            scheduleReconnectLimitReset()
            bufferingStartedAt = null
            // Once the start is confirmed, duplicate detection in play relies on the status alone.
            playRequestStationId = null
            _uiState.update {
                // A late playing callback does not override STOPPED or ERROR.
                if (it.currentStation != null && it.status != PlayerStatus.STOPPED && it.status != PlayerStatus.ERROR) {
                    it.copy(
                        status = PlayerStatus.PLAYING,
                        isPlaying = true,
                        isBuffering = false,
                        errorMessage = null,
                        interruptionReason = null,
                        reconnectLimitReached = false
                    )
                } else {
                    it
                }
            }
        } else {
            // Leaving the playing state cancels the stable-playback timer, so the attempt history
            // is not reset. The status is left for the state callbacks to change.
            stablePlaybackJob?.cancel()
            _uiState.update { it.copy(isPlaying = false) }
        }
    }

    /**
     * Only BUFFERING, READY and ENDED act here; any other state, including IDLE, changes nothing.
     */
    private fun handlePlaybackStateChanged(playbackState: Int) {
        val expectedStationId = _uiState.value.currentStation?.id
        if (expectedStationId == null || !streamPlayer.isCurrentStation(expectedStationId)) {
            Log.i(
                TAG,
                "Ignoring stale playback-state callback state=${StreamPlayer.playbackStateName(playbackState)} expectedStationuuid=${expectedStationId.orEmpty()}"
            )
            return
        }
        Log.d(
            TAG,
            "onPlaybackStateChanged state=${StreamPlayer.playbackStateName(playbackState)} stationuuid=$currentStationUuid status=${_uiState.value.status}"
        )
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                handleBufferingStarted()
            }
            Player.STATE_READY -> {
                if (streamPlayer.isPlaying) {
                    handleIsPlayingChanged(true)
                }
            }
            Player.STATE_ENDED -> {
                Log.w(TAG, "Stream ended unexpectedly stationuuid=$currentStationUuid")
                startReconnect("stream ended", PlaybackInterruptionReason.STREAM_ENDED)
            }
        }
    }

    /**
     * Ignored when there is no station or the status is STOPPED, IDLE or ERROR, so buffering after
     * a stop or a terminal error is not shown.
     */
    private fun handleBufferingStarted() {
        val state = _uiState.value
        val station = state.currentStation
        if (station == null || state.status == PlayerStatus.STOPPED || state.status == PlayerStatus.IDLE || state.status == PlayerStatus.ERROR) {
            return
        }
        // APPLYING_BUFFER is kept so that a settings change keeps its longer timeout. Otherwise, a
        // station that has played shows BUFFERING and one still filling its first buffer shows
        // PREBUFFERING.
        val bufferingStatus = when {
            state.status == PlayerStatus.APPLYING_BUFFER -> PlayerStatus.APPLYING_BUFFER
            hasStartedPlaybackOnceForCurrentStation -> PlayerStatus.BUFFERING
            else -> PlayerStatus.PREBUFFERING
        }
        // Keeps the earliest start when buffering is reported repeatedly, so the logged duration
        // covers the whole phase.
        bufferingStartedAt = bufferingStartedAt ?: System.currentTimeMillis()
        // Counted only for the log; no attempt is used up here.
        val attemptsInWindow = reconnectLimiter.count(SystemClock.elapsedRealtime())
        Log.i(
            TAG,
            "Buffering started type=$bufferingStatus station=${station.name} stationuuid=${station.id} attemptsInWindow=$attemptsInWindow"
        )
        _uiState.update {
            it.copy(
                status = bufferingStatus,
                isBuffering = true,
                isPlaying = false,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false
            )
        }
        // Any earlier timeout is replaced, which restarts the countdown from now.
        scheduleBufferTimeout(bufferingStatus)
    }

    /**
     * Errors for another station are dropped. Nothing happens after a user stop, without a
     * station, or in ERROR. Otherwise the reconnect path starts, with cause NETWORK_UNSTABLE while
     * a network loss is pending, in which case startReconnect defers.
     */
    private fun handlePlayerError(error: PlaybackException) {
        val expectedStationId = _uiState.value.currentStation?.id
        if (expectedStationId == null || !streamPlayer.isCurrentStation(expectedStationId)) {
            Log.i(TAG, "Ignoring stale player error expectedStationuuid=${expectedStationId.orEmpty()}")
            return
        }
        Log.e(
            TAG,
            "Player error stationuuid=$currentStationUuid code=${error.errorCode} name=${error.errorCodeName} message=${error.message}",
            error
        )
        if (userStopped || _uiState.value.currentStation == null || _uiState.value.status == PlayerStatus.ERROR) {
            return
        }
        val cause = if (resumeAfterNetworkLoss) {
            PlaybackInterruptionReason.NETWORK_UNSTABLE
        } else {
            PlaybackInterruptionReason.PLAYER_ERROR
        }
        startReconnect("player error ${error.errorCodeName}", cause)
    }

    /**
     * Picks the timeout with bufferTimeoutMs from the status and the player's required buffer,
     * then leaves the check itself to checkBufferTimeout.
     */
    private fun scheduleBufferTimeout(bufferingStatus: PlayerStatus) {
        bufferTimeoutJob?.cancel()
        val timeoutMs = bufferTimeoutMs(bufferingStatus, streamPlayer.requiredPlaybackBufferMs)
        bufferTimeoutJob = viewModelScope.launch {
            checkBufferTimeout(timeoutMs, this@PlayerViewModel, bufferingStatus)
        }
    }

    /**
     * The order of the guards matters. No station, a blank URL or a user stop end the call. A
     * terminal ERROR or a pending recovery block it unless bypassWindowLimit is set. A lost
     * network defers it, and a live reconnect job absorbs duplicates. Only after all of these is
     * an attempt taken from the limiter.
     */
    internal fun startReconnect(
        reason: String,
        cause: PlaybackInterruptionReason,
        bypassWindowLimit: Boolean = false
    ) {
        val station = _uiState.value.currentStation ?: return
        val streamUrl = station.resolvedStreamUrl()
        if (streamUrl.isBlank()) return
        if (userStopped) {
            return
        }
        if (_uiState.value.status == PlayerStatus.ERROR && !bypassWindowLimit) {
            Log.i(TAG, "Reconnect ignored after terminal error stationuuid=${station.id} reason=$reason")
            return
        }
        if (resumeAfterNetworkLoss) {
            Log.i(TAG, "Reconnect deferred until validated network returns stationuuid=${station.id} reason=$reason")
            return
        }
        if (networkRecoveryRestartPending && !bypassWindowLimit) {
            Log.i(TAG, "Reconnect ignored while network recovery restart is pending stationuuid=${station.id} reason=$reason")
            return
        }
        if (reconnectJob?.isActive == true) {
            Log.i(TAG, "Reconnect already scheduled stationuuid=${station.id} reason=$reason")
            return
        }
        // Every call that gets this far uses up one attempt, including the recovery call. The
        // recovery path resets the limiter first, so that call counts as attempt 1.
        val attempt = reconnectLimiter.acquire(SystemClock.elapsedRealtime())
        // With no attempt left, the timers are cancelled, the in-flight request is cleared and the
        // player is stopped so nothing retries, and ERROR with reconnectLimitReached is shown.
        // terminalReasonForReconnectLimit picks the reason from the cause and the network-failure
        // mark.
        if (attempt == null) {
            Log.e(TAG, "Reconnect limit reached stationuuid=${station.id} reason=$reason")
            val terminalReason = terminalReasonForReconnectLimit(
                cause,
                networkFailureObservedSinceStablePlayback
            )
            bufferTimeoutJob?.cancel()
            bufferTimeoutJob = null
            reconnectJob?.cancel()
            reconnectJob = null
            playRequestStationId = null
            streamPlayer.stop()
            _uiState.update {
                it.copy(
                    status = PlayerStatus.ERROR,
                    errorMessage = getApplication<Application>().getString(
                        R.string.error_stream_unreachable
                    ),
                    isBuffering = false,
                    isPlaying = false,
                    interruptionReason = terminalReason,
                    reconnectLimitReached = true
                )
            }
            return
        }
        // From here an attempt is committed, and the old timers and any earlier job are cancelled
        // before the new job is stored.
        bufferTimeoutJob?.cancel()
        bufferTimeoutJob = null
        reconnectJob?.cancel()
        // Cleared so the next buffering phase is measured from the restart.
        bufferingStartedAt = null
        // Example: the third attempt under the default limit logs "Reconnect attempt 3/3 within
        // 300000ms".
        val message = if (bypassWindowLimit) {
            "Network recovery reconnect"
        } else {
            "Reconnect attempt $attempt/${reconnectLimiter.maxAttempts()} within ${RECONNECT_WINDOW_MS}ms"
        }
        Log.w(
            TAG,
            "$message reason=$reason station=${station.name} stationuuid=${station.id} streamDomain=${safeDomain(streamUrl)}"
        )
        // Shows NETWORK_RESTORED for recovery restarts and the given cause otherwise.
        _uiState.update {
            it.copy(
                status = PlayerStatus.RECONNECTING,
                isBuffering = false,
                isPlaying = false,
                errorMessage = null,
                interruptionReason = if (bypassWindowLimit) {
                    PlaybackInterruptionReason.NETWORK_RESTORED
                } else {
                    cause
                },
                reconnectLimitReached = false
            )
        }
        // After the delay, and again after the suspending preference reads, the job checks that
        // the user has not stopped, the station is unchanged, playback is still intended and the
        // status is still RECONNECTING. A playing callback or a new play in between therefore
        // makes it skip the restart.
        reconnectJob = viewModelScope.launch {
            val delayMs = reconnectDelayMs(cause, attempt, bypassWindowLimit)
            delay(delayMs)
            if (userStopped) return@launch
            val latestStation = _uiState.value.currentStation
            if (latestStation?.id != station.id) return@launch
            val bufferSettings = repository.audioBufferSettings.first()
            val preferHls = repository.preferHlsStream.first()
            if (!userStopped && playbackIntentActive &&
                _uiState.value.currentStation?.id == station.id &&
                _uiState.value.status == PlayerStatus.RECONNECTING
            ) {
                Log.i(
                    TAG,
                    "Reconnect uses bufferProfile=${bufferSettings.effectiveProfile?.storageValue ?: "standard"} stationuuid=${station.id}"
                )
                streamPlayer.playRequest(
                    StreamTransportResolver.resolve(station, preferHls),
                    bufferSettings,
                    true,
                    true,
                    false
                )
            } else {
                Log.i(TAG, "Ignoring stale reconnect before player start stationuuid=${station.id}")
            }
        }
    }

    /**
     * The resume flag is worked out again on every loss and is set only when playback was intended
     * and not stopped. With nothing intended, the event just clears recovery state.
     */
    private fun handleNetworkLost() {
        val state = _uiState.value
        resumeAfterNetworkLoss = !userStopped && playbackIntentActive && state.currentStation != null
        networkRecoveryRestartPending = false
        networkRecoveryTimeoutJob?.cancel()
        if (!resumeAfterNetworkLoss) {
            Log.i(TAG, "Network lost without active playback")
            return
        }
        Log.w(TAG, "Network lost during playback stationuuid=${state.currentStation?.id}")
        // Marks the failure for the terminal-reason choice and cancels retries and the stable
        // timer, so no attempts are spent while the network is down.
        networkFailureObservedSinceStablePlayback = true
        cancelReconnect("network unavailable")
        stablePlaybackJob?.cancel()
        // isPlaying mirrors the player rather than being forced to false, since audio may survive
        // the loss.
        _uiState.update {
            it.copy(
                status = PlayerStatus.RECONNECTING,
                isPlaying = streamPlayer.isPlaying,
                isBuffering = false,
                errorMessage = null,
                interruptionReason = PlaybackInterruptionReason.NETWORK_LOST,
                reconnectLimitReached = false
            )
        }
    }

    /**
     * Acts only if a loss set the resume flag. The flag is cleared first, so the startReconnect
     * call below is not deferred again.
     */
    private fun handleValidatedNetworkRestored() {
        if (!resumeAfterNetworkLoss) {
            Log.i(TAG, "Validated network restored without pending playback recovery")
            return
        }
        resumeAfterNetworkLoss = false
        val station = _uiState.value.currentStation
        if (userStopped || station == null) return
        // If audio kept playing through the outage, nothing restarts: the status returns to
        // PLAYING and the stable timer starts again.
        if (streamPlayer.isPlaying) {
            Log.i(TAG, "Playback survived network interruption stationuuid=${station.id}")
            networkRecoveryRestartPending = false
            networkRecoveryTimeoutJob?.cancel()
            _uiState.update {
                it.copy(
                    status = PlayerStatus.PLAYING,
                    isPlaying = true,
                    isBuffering = false,
                    errorMessage = null,
                    interruptionReason = null,
                    reconnectLimitReached = false
                )
            }
            scheduleReconnectLimitReset()
            return
        }
        // Each restart takes one of MAX_NETWORK_RECOVERY_WINDOWS slots within the five-minute
        // window. Once none is left, the result is ERROR with NETWORK_UNSTABLE.
        val recoveryWindow = networkRecoveryWindowLimiter.acquire(SystemClock.elapsedRealtime())
        if (recoveryWindow == null) {
            Log.e(TAG, "Network recovery window limit reached stationuuid=${station.id}")
            streamPlayer.stop()
            _uiState.update {
                it.copy(
                    status = PlayerStatus.ERROR,
                    errorMessage = getApplication<Application>().getString(
                        R.string.error_stream_unreachable
                    ),
                    isBuffering = false,
                    isPlaying = false,
                    interruptionReason = PlaybackInterruptionReason.NETWORK_UNSTABLE,
                    reconnectLimitReached = true
                )
            }
            return
        }
        Log.w(TAG, "Restarting stream after validated network recovery stationuuid=${station.id}")
        // A fresh attempt budget lets the restart and its follow-up retries run even if drops
        // before the outage used the budget up.
        reconnectLimiter.reset()
        Log.i(
            TAG,
            "Reconnect attempt history reset for bounded network recovery window $recoveryWindow/$MAX_NETWORK_RECOVERY_WINDOWS stationuuid=${station.id}"
        )
        // Set before startReconnect, so ordinary reconnects caused by this restart's errors stay
        // blocked until it plays or the 30 s timeout fires.
        networkRecoveryRestartPending = true
        scheduleNetworkRecoveryTimeout(station.id)
        startReconnect(
            "validated network restored",
            PlaybackInterruptionReason.NETWORK_RESTORED,
            bypassWindowLimit = true
        )
    }

    /**
     * After 30 s without playback, the pending flag is cleared first, so the ordinary
     * startReconnect called next is not blocked by it and the normal backoff takes over.
     */
    private fun scheduleNetworkRecoveryTimeout(stationId: String) {
        networkRecoveryTimeoutJob?.cancel()
        networkRecoveryTimeoutJob = viewModelScope.launch {
            delay(30_000)
            // Skipped if the restart already finished, the user stopped, another station was
            // chosen, or audio is playing.
            if (!networkRecoveryRestartPending || userStopped ||
                currentStationUuid != stationId || streamPlayer.isPlaying
            ) {
                return@launch
            }
            networkRecoveryRestartPending = false
            Log.w(TAG, "Network recovery restart timed out stationuuid=$stationId")
            startReconnect("network recovery restart timeout", PlaybackInterruptionReason.NETWORK_UNSTABLE)
        }
    }

    /**
     * After STABLE_PLAYBACK_RESET_MS of playback on the same station, both limiters and the
     * network-failure mark are cleared. A stop-playing callback cancels this timer.
     */
    private fun scheduleReconnectLimitReset() {
        stablePlaybackJob?.cancel()
        // Without a known station there is nothing to tie the reset to.
        val stationId = currentStationUuid ?: return
        stablePlaybackJob = viewModelScope.launch {
            delay(STABLE_PLAYBACK_RESET_MS)
            if (userStopped || currentStationUuid != stationId || !streamPlayer.isPlaying) return@launch
            reconnectLimiter.reset()
            networkRecoveryWindowLimiter.reset()
            networkFailureObservedSinceStablePlayback = false
            Log.i(TAG, "Reconnect attempt history reset after stable playback stationuuid=$stationId")
        }
    }

    /**
     * A buffer-settings change during active playback abandons pending starts and retries, marks
     * the station as in flight, and shows APPLYING_BUFFER with the longer first-fill timeout. When
     * stopped or inactive, the change is ignored.
     */
    private fun handleBufferSettingsApplying() {
        val state = _uiState.value
        val station = state.currentStation ?: return
        if (!isPlaybackActive(state.status) || userStopped) return
        cancelPlayRequest("buffer profile changed")
        cancelReconnect("buffer profile changed")
        playRequestStationId = station.id
        bufferingStartedAt = System.currentTimeMillis()
        _uiState.update {
            it.copy(
                status = PlayerStatus.APPLYING_BUFFER,
                isBuffering = true,
                isPlaying = false,
                errorMessage = null,
                interruptionReason = null,
                reconnectLimitReached = false
            )
        }
        Log.i(TAG, "Applying changed buffer settings stationuuid=${station.id}")
        scheduleBufferTimeout(PlayerStatus.APPLYING_BUFFER)
    }

    /**
     * Always cancels and nulls both the buffer timeout and the reconnect job; it logs only when
     * one of them was running.
     */
    private fun cancelReconnect(reason: String) {
        if (bufferTimeoutJob?.isActive == true || reconnectJob?.isActive == true) {
            Log.d(TAG, "Cancelling reconnect/buffer job reason=$reason stationuuid=$currentStationUuid")
        }
        bufferTimeoutJob?.cancel()
        bufferTimeoutJob = null
        reconnectJob?.cancel()
        reconnectJob = null
    }

    private fun cancelPlayRequest(reason: String) {
        if (playJob?.isActive == true) {
            Log.d(TAG, "Cancelling play request reason=$reason stationuuid=$currentStationUuid")
        }
        // The sequence is bumped even when there is no job, which invalidates any coroutine still
        // between suspension points.
        playRequestSequence += 1
        playJob?.cancel()
        playJob = null
    }

    /**
     * True only while this is the latest request, playback is still intended and not stopped, and
     * both the in-flight station and the shown station still match.
     */
    private fun isCurrentPlayRequest(requestSequence: Long, stationId: String): Boolean {
        return !userStopped &&
            playbackIntentActive &&
            requestSequence == playRequestSequence &&
            playRequestStationId == stationId &&
            _uiState.value.currentStation?.id == stationId
    }

    /**
     * Statuses in which the player is playing or trying to play. play, togglePlayStop and
     * handleBufferSettingsApplying rely on this set.
     */
    private fun isPlaybackActive(status: PlayerStatus): Boolean {
        return status == PlayerStatus.LOADING ||
            status == PlayerStatus.PREBUFFERING ||
            status == PlayerStatus.PLAYING ||
            status == PlayerStatus.BUFFERING ||
            status == PlayerStatus.APPLYING_BUFFER ||
            status == PlayerStatus.RECONNECTING
    }

    /**
     * Only the host of the stream URL goes into logs. It falls back to "unknown" when there is no
     * host or the URL cannot be parsed.
     */
    private fun safeDomain(streamUrl: String): String {
        return runCatching { URI(streamUrl).host ?: "unknown" }.getOrDefault("unknown")
    }

    // Exponential backoff capped at 4s; network recovery and a first stream end retry quickly.
    private fun reconnectDelayMs(
        cause: PlaybackInterruptionReason,
        attempt: Int,
        bypassWindowLimit: Boolean
    ): Long {
        // A recovery call or a NETWORK_RESTORED cause waits 250 ms.
        if (bypassWindowLimit || cause == PlaybackInterruptionReason.NETWORK_RESTORED) return 250L
        if (cause == PlaybackInterruptionReason.STREAM_ENDED && attempt == 1) return 250L
        // Example: attempt 1 waits 1 000 ms, 2 waits 2 000, 3 waits 4 000, and 5 clamps the shift
        // at 2, so 4 000. Attempt 0 clamps up to 1 000.
        val base = 1_000L * (1 shl (attempt - 1).coerceIn(0, 2))
        return base.coerceAtMost(4_000L)
    }

    companion object {
        private const val TAG = "PlayerViewModel"
        /**
         * Five minutes, shared by both limiters and shown in the reconnect log.
         */
        private const val RECONNECT_WINDOW_MS = 5 * 60 * 1_000L
        private const val STABLE_PLAYBACK_RESET_MS = 60_000L
        /**
         * Number of validated-network restarts allowed within each window.
         */
        private const val MAX_NETWORK_RECOVERY_WINDOWS = 2
    }
}

/**
 * Floor for every buffering phase before the timeout check acts.
 */
private const val BUFFER_TIMEOUT_MS = 30_000L

/**
 * Extra time on top of the player's required buffer while the first buffer fills or new settings
 * apply.
 */
private const val START_BUFFER_TIMEOUT_MARGIN_MS = 15_000L

/**
 * Example: PREBUFFERING with a required buffer of 40 000 ms gives 55 000 ms. With 10 000 ms the
 * sum of 25 000 is below the floor, so the result is 30 000 ms; a negative value counts as 0.
 */
fun bufferTimeoutMs(
    status: PlayerStatus,
    requiredPlaybackBufferMs: Long
): Long {
    return if (status == PlayerStatus.PREBUFFERING || status == PlayerStatus.APPLYING_BUFFER) {
        max(
            BUFFER_TIMEOUT_MS,
            requiredPlaybackBufferMs.coerceAtLeast(0L) + START_BUFFER_TIMEOUT_MARGIN_MS
        )
    } else {
        BUFFER_TIMEOUT_MS
    }
}

/**
 * Maps an adopted player's state to a status. Playing wins, buffering depends on whether playback
 * has started, and any other state, such as idle, ended or ready but not playing, shows LOADING.
 */
fun adoptedPlayerStatus(
    isPlaying: Boolean,
    playbackState: Int,
    hasStartedPlayback: Boolean
): PlayerStatus {
    return when {
        isPlaying -> PlayerStatus.PLAYING
        playbackState == Player.STATE_BUFFERING && hasStartedPlayback ->
            PlayerStatus.BUFFERING

        playbackState == Player.STATE_BUFFERING ->
            PlayerStatus.PREBUFFERING

        else -> PlayerStatus.LOADING
    }
}

/**
 * Only buffering statuses get a timeout on adoption; PLAYING and LOADING are left to the player's
 * callbacks.
 */
fun requiresAdoptedBufferTimeout(status: PlayerStatus): Boolean {
    return status == PlayerStatus.PREBUFFERING ||
        status == PlayerStatus.BUFFERING
}

/**
 * Adoption at startup happens only on a clean slate: no intent, no in-flight request and no
 * station shown yet.
 */
fun shouldAdoptStoredStation(
    playbackIntentActive: Boolean,
    playRequestStationId: String?,
    currentStationId: String?
): Boolean {
    return !playbackIntentActive &&
        playRequestStationId == null &&
        currentStationId == null
}

/**
 * Autoplay is blocked by any sign that playback was already requested, including an active status
 * whose flags are already cleared.
 */
fun hasExplicitPlaybackRequest(
    playbackIntentActive: Boolean,
    playRequestStationId: String?,
    status: PlayerStatus
): Boolean {
    return playbackIntentActive ||
        playRequestStationId != null ||
        status in setOf(
            PlayerStatus.LOADING,
            PlayerStatus.PREBUFFERING,
            PlayerStatus.PLAYING,
            PlayerStatus.BUFFERING,
            PlayerStatus.APPLYING_BUFFER,
            PlayerStatus.RECONNECTING
        )
}
