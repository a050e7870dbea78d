/*
 * Plays radio streams through one ExoPlayer and reports playback events to a single attached
 * Listener and to a diagnostics store. A request goes from play or playRequest, which picks the
 * preferred URL or the fallback URL, to startUrl, which starts a new request generation, rebuilds
 * the player if the buffer config differs, and then prepares and plays the media item. Each
 * generation has its own Player.Listener, and callbacks from an older generation are dropped. If
 * an HLS stream errors or ends, playback switches to the ORIGINAL fallback URL, at most once per
 * station. Once release has run, play, playRequest, stop, applyBufferSettings and release return
 * at once.
 */
package de.tortaro.radio.player

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer

import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.EffectiveAudioBufferConfig
import de.tortaro.radio.domain.model.RadioStation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StreamPlayer(
    context: Context,
    private val diagnostics: PlayerDiagnosticsStore
) {
    /**
     * Receives events only from the listener of the current generation. Every method has an empty
     * default, so an implementer overrides just the events it needs.
     */
    interface Listener {
        fun onPlayingChanged(isPlaying: Boolean) = Unit

        fun onPlaybackStateChanged(playbackState: Int) = Unit

        fun onMetadataChanged(metadata: String?) = Unit

        fun onPlayerError(error: PlaybackException) = Unit

        fun onTransportFallback(from: StreamTransport, to: StreamTransport) = Unit

        fun onBufferSettingsApplying() = Unit
    }

    private val appContext = context.applicationContext
    /**
     * Holds the request that is playing; stop sets it to null. Fallback switching and the
     * diagnostics station labels read stationId from it.
     */
    private var activeRequest: StreamRequest? = null
    /**
     * Stays on the default until startUrl or applyBufferSettings replaces it. A fallback restart
     * reuses it.
     */
    private var activeBufferSettings = AudioBufferSettings(false, AudioBufferProfile.DEFAULT)
    /**
     * Holds the config the current ExoPlayer was built with. Null means ExoPlayer's default load
     * control. ensurePlayerConfig compares against it to decide whether to rebuild the player.
     */
    private var activeBufferConfig: EffectiveAudioBufferConfig? = null
    /**
     * Holds the station whose HLS-to-ORIGINAL fallback has already fired. While it matches,
     * playRequest goes straight to the fallback URL and activateOriginalFallback does not fire
     * again.
     */
    private var fallbackActivatedForStationId: String? = null
    private var listener: Listener? = null
    private var released = false
    /**
     * Increases on every start and stop. Each Player.Listener keeps the value it was created with,
     * so callbacks from earlier requests can be recognised.
     */
    private var requestGeneration = 0L
    private val _activeTransport = MutableStateFlow(StreamTransport.NONE)
    val activeTransport: StateFlow<StreamTransport> = _activeTransport.asStateFlow()
    /**
     * Must be initialised before exoPlayer, because createPlayer attaches currentPlayerListener
     * and property initialisers run in declaration order.
     */
    private var currentPlayerListener: Player.Listener = createPlayerListener(requestGeneration)
    private var exoPlayer: ExoPlayer = createPlayer(activeBufferConfig)

    /**
     * Builds a listener bound to one generation. Each callback first passes acceptPlayerCallback,
     * so a superseded listener records nothing and forwards nothing.
     */
    private fun createPlayerListener(generation: Long): Player.Listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (!acceptPlayerCallback(generation, "playing")) return
            diagnostics.record("playing", "isPlaying=$isPlaying station=${activeRequest?.stationId.orEmpty()}")
            listener?.onPlayingChanged(isPlaying)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (!acceptPlayerCallback(generation, "state_${playbackStateName(playbackState)}")) return
            diagnostics.record(
                "state",
                "state=${playbackStateName(playbackState)} transport=${_activeTransport.value} bufferedMs=${totalBufferedDurationMs}"
            )
            // When an HLS stream ends and the fallback starts, ENDED is not forwarded, so the
            // Listener sees a transport switch instead of an end.
            if (playbackState == Player.STATE_ENDED && activateOriginalFallback()) {
                return
            }
            listener?.onPlaybackStateChanged(playbackState)
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            if (!acceptPlayerCallback(generation, "metadata")) return
            val artist = mediaMetadata.artist?.toString().orEmpty().trim()
            val title = mediaMetadata.title?.toString().orEmpty().trim()
            // Example: artist "Foo " and title "Bar" give "Foo - Bar". A title alone gives "Bar".
            // An artist without a title gives null.
            val nowPlaying = when {
                artist.isNotBlank() && title.isNotBlank() -> "$artist - $title"
                title.isNotBlank() -> title
                else -> null
            }
            listener?.onMetadataChanged(nowPlaying)
        }

        override fun onPlayerError(error: PlaybackException) {
            if (!acceptPlayerCallback(generation, "player_error")) return
            diagnostics.record(
                "player_error",
                "transport=${_activeTransport.value} code=${error.errorCodeName} message=${error.message.orEmpty()}"
            )
            // When the fallback takes over, the error is not passed to the Listener.
            if (activateOriginalFallback()) {
                return
            }
            listener?.onPlayerError(error)
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            if (!acceptPlayerCallback(generation, "position_discontinuity")) return
            diagnostics.record(
                "position_discontinuity",
                "reason=$reason oldMs=${oldPosition.positionMs} newMs=${newPosition.positionMs}"
            )
        }
    }

    /**
     * Example: a listener made for generation 3 that fires after stop has raised requestGeneration
     * to 4 is logged and ignored.
     */
    private fun acceptPlayerCallback(generation: Long, event: String): Boolean {
        val accepted = isCurrentPlayerGeneration(
            eventGeneration = generation,
            currentGeneration = requestGeneration
        )

        if (!accepted) {
            Log.i(
                TAG,
                "Ignoring stale player callback event=$event generation=$generation current=$requestGeneration"
            )
        }

        return accepted
    }

    /**
     * Detaches the old listener from the current player but does not attach the new one; startUrl
     * or createPlayer attaches it. After stop, no listener is attached until the next start.
     */
    private fun beginRequestGeneration() {
        requestGeneration++
        exoPlayer.removeListener(currentPlayerListener)
        currentPlayerListener = createPlayerListener(requestGeneration)
    }

    fun play(station: RadioStation) {
        // Always resolves with false and the current buffer settings, and clears any fallback
        // state through playRequest's default.
        playRequest(StreamTransportResolver.resolve(station, false), activeBufferSettings)
    }

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    fun detachListener(listener: Listener) {
        if (this.listener === listener) {
            this.listener = null
        }
    }

    /**
     * forceRestart skips the duplicate-start check. recoveryMode selects recoveryConfig.
     * resetFallbackState set to false keeps the fallback marker, but only while the station stays
     * the same.
     */
    fun playRequest(
        request: StreamRequest,
        bufferSettings: AudioBufferSettings,
        forceRestart: Boolean = false,
        recoveryMode: Boolean = false,
        resetFallbackState: Boolean = true
    ) {
        if (released) return
        if (!resetFallbackState) {
            if (activeRequest?.stationId != request.stationId) {
                fallbackActivatedForStationId = null
            }
        } else {
            fallbackActivatedForStationId = null
        }

        activeRequest = request
        // Example: the fallback already fired for "s1", and a new request for "s1" has a
        // fallbackUrl, so it starts on the fallback URL with ORIGINAL transport. Without a
        // fallbackUrl the preferred URL is used.
        val shouldUseFallback = fallbackActivatedForStationId == request.stationId && request.fallbackUrl != null
        val resolvedUrl = if (shouldUseFallback) requireNotNull(request.fallbackUrl) else request.preferredUrl
        val resolvedTransport = if (shouldUseFallback) StreamTransport.ORIGINAL else request.preferredTransport
        startUrl(
            streamUrl = resolvedUrl,
            transport = resolvedTransport,
            bufferSettings = bufferSettings,
            forceRestart = forceRestart,
            recoveryMode = recoveryMode
        )
    }

    /**
     * beginRequestGeneration detaches the listener before stop and clearMediaItems, so the state
     * changes they cause never reach the Listener.
     */
    fun stop() {
        if (released) return
        Log.i(TAG, "Stopping stream player")
        diagnostics.record("stop", "station=${activeRequest?.stationId.orEmpty()}")
        beginRequestGeneration()
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        activeRequest = null
        fallbackActivatedForStationId = null
        _activeTransport.value = StreamTransport.NONE
        listener?.onMetadataChanged(null)
    }

    /**
     * Returns true only when it restarted the active request; in every other case it returns
     * false.
     */
    fun applyBufferSettings(settings: AudioBufferSettings): Boolean {
        if (released) return false
        val nextConfig = settings.effectiveConfig
        // Cases: null to null is unchanged, null to a config or a config to null is changed, and
        // two configs are compared by duration only. With equal durations the new config is stored
        // without rebuilding the player.
        val bufferChanged = when {
            activeBufferConfig == null -> nextConfig != null
            nextConfig == null -> true
            else -> !requireNotNull(activeBufferConfig).hasSameDurationsAs(nextConfig)
        }
        activeBufferSettings = settings
        if (!bufferChanged) {
            activeBufferConfig = nextConfig
            return false
        }
        val request = activeRequest
        // A restart happens only if there is a request and the player is buffering or ready.
        val shouldRestartPlayback = request != null &&
            exoPlayer.playbackState != Player.STATE_IDLE &&
            exoPlayer.playbackState != Player.STATE_ENDED
        if (!shouldRestartPlayback) {
            // When nothing is playing, the player is rebuilt right away so the next start already
            // uses the new buffers.
            ensurePlayerConfig(settings.effectiveConfig)
            return false
        }

        listener?.onBufferSettingsApplying()
        // Uses the same URL choice as before, because the fallback marker is kept for this
        // station. forceRestart passes the duplicate check, which would otherwise skip the same
        // URL.
        playRequest(
            request = requireNotNull(request),
            bufferSettings = settings,
            forceRestart = true,
            resetFallbackState = false
        )
        return true
    }

    /**
     * Records an entry only on the change from off to on, after the flag is set.
     */
    fun setDiagnosticsEnabled(enabled: Boolean) {
        val wasEnabled = diagnostics.enabled
        diagnostics.enabled = enabled
        if (enabled && !wasEnabled) {
            diagnostics.record("diagnostics", "enabled=true")
        }
    }

    /**
     * Runs only once. Afterwards, playbackState reports IDLE and the buffered duration reports 0
     * without touching the released player.
     */
    fun release() {
        if (released) return
        released = true
        diagnostics.record("player_release")
        exoPlayer.release()
    }

    fun isCurrentStation(stationId: String): Boolean = activeRequest?.stationId == stationId

    val isPlaying: Boolean
        get() = exoPlayer.isPlaying

    val playbackState: Int
        get() = if (released) Player.STATE_IDLE else exoPlayer.playbackState

    val currentStationUrl: String?
        get() = exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString()

    val totalBufferedDurationMs: Long
        get() = if (released) 0L else exoPlayer.totalBufferedDuration.coerceAtLeast(0L)

    /**
     * This can reflect recoveryConfig after a fallback, because activeBufferConfig tracks whatever
     * ensurePlayerConfig last applied. A null config falls back to ExoPlayer's default constants.
     */
    val bufferTargetDurationMs: Long
        get() = activeBufferConfig?.targetBufferMs?.toLong() ?: DefaultLoadControl.DEFAULT_MIN_BUFFER_MS.toLong()

    val requiredPlaybackBufferMs: Long
        get() = activeBufferConfig?.bufferForPlaybackMs?.toLong() ?: DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS.toLong()

    private fun startUrl(
        streamUrl: String,
        transport: StreamTransport,
        bufferSettings: AudioBufferSettings,
        forceRestart: Boolean,
        recoveryMode: Boolean
    ) {
        // Skips a start when the same URL is already buffering or ready and no restart is forced.
        if (currentStationUrl == streamUrl && exoPlayer.playbackState != Player.STATE_IDLE && exoPlayer.playbackState != Player.STATE_ENDED && !forceRestart) {
            Log.i(TAG, "Ignoring duplicate stream start streamDomain=${streamUrl.safeDomainForLog()}")
            return
        }

        // The generation rises before ensurePlayerConfig can replace exoPlayer. A rebuilt player
        // then gets the new listener from createPlayer.
        beginRequestGeneration()
        activeBufferSettings = bufferSettings
        ensurePlayerConfig(if (recoveryMode) bufferSettings.recoveryConfig else bufferSettings.effectiveConfig)

        // Removing the listener before stop and adding it back afterwards keeps it attached
        // exactly once and keeps stop and clear events away from it.
        exoPlayer.removeListener(currentPlayerListener)
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        exoPlayer.addListener(currentPlayerListener)
        listener?.onMetadataChanged(null)
        _activeTransport.value = transport
        diagnostics.record(
            "stream_start",
            "station=${activeRequest?.stationId.orEmpty()} transport=$transport domain=${streamUrl.safeDomainForLog()} recovery=$recoveryMode"
        )
        exoPlayer.setMediaItem(MediaItem.fromUri(streamUrl))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    /**
     * Fires only if there is an active request with a fallbackUrl, the current transport is HLS,
     * and the fallback has not yet fired for this station. The station is marked before the
     * restart, and the restart uses recoveryConfig.
     */
    private fun activateOriginalFallback(): Boolean {
        val request = activeRequest ?: return false
        val fallbackUrl = request.fallbackUrl ?: return false
        if (_activeTransport.value != StreamTransport.HLS || fallbackActivatedForStationId == request.stationId) {
            return false
        }
        fallbackActivatedForStationId = request.stationId
        diagnostics.record(
            "transport_fallback",
            "station=${request.stationId} from=HLS to=ORIGINAL domain=${fallbackUrl.safeDomainForLog()}"
        )
        listener?.onTransportFallback(StreamTransport.HLS, StreamTransport.ORIGINAL)
        startUrl(
            streamUrl = fallbackUrl,
            transport = StreamTransport.ORIGINAL,
            bufferSettings = activeBufferSettings,
            forceRestart = true,
            recoveryMode = true
        )
        return true
    }

    /**
     * Configs are compared with ==, so an equal config keeps the current player. Otherwise the old
     * player is released after its listener is removed, and a new one is built.
     */
    private fun ensurePlayerConfig(config: EffectiveAudioBufferConfig?) {
        if (activeBufferConfig == config) return
        Log.i(
            TAG,
            "Recreating ExoPlayer bufferProfile=${config?.profile?.storageValue ?: "standard"} " +
                "forcedPrebuffer=${activeBufferSettings.forcedPrebuffer.seconds}s"
        )
        diagnostics.record("player_recreate", "bufferProfile=${config?.profile?.storageValue ?: "standard"}")
        exoPlayer.removeListener(currentPlayerListener)
        exoPlayer.stop()
        exoPlayer.release()

        activeBufferConfig = config
        exoPlayer = createPlayer(config)
    }

    /**
     * A null config leaves the builder's default load control. WAKE_MODE_NETWORK makes ExoPlayer
     * hold wake and Wi-Fi locks during playback.
     */
    private fun createPlayer(config: EffectiveAudioBufferConfig?): ExoPlayer {
        val builder = ExoPlayer.Builder(appContext)
            .setWakeMode(C.WAKE_MODE_NETWORK)
        if (config != null) {
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    config.minBufferMs,
                    config.maxBufferMs,
                    config.bufferForPlaybackMs,
                    config.bufferForPlaybackAfterRebufferMs
                )
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()
            builder.setLoadControl(loadControl)
        }
        return builder.build().apply {
            // Attaches the listener of whichever generation is current when the player is built.
            addListener(currentPlayerListener)
            diagnostics.record(
                "player_created",
                config?.let {
                    "profile=${it.profile.storageValue} min=${it.minBufferMs} max=${it.maxBufferMs} playback=${it.bufferForPlaybackMs} rebuffer=${it.bufferForPlaybackAfterRebufferMs}"
                } ?: "profile=standard"
            )
            Log.i(
                TAG,
                config?.let {
                    "ExoPlayer created profile=${it.profile.storageValue} min=${it.minBufferMs} max=${it.maxBufferMs} playback=${it.bufferForPlaybackMs} rebuffer=${it.bufferForPlaybackAfterRebufferMs}"
                } ?: "ExoPlayer created profile=standard"
            )
        }
    }

    companion object {
        /**
         * An unrecognised value n becomes "UNKNOWN_n", for example "UNKNOWN_7".
         */
        fun playbackStateName(playbackState: Int): String = when (playbackState) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "UNKNOWN_$playbackState"
        }

        /**
         * Gibt für das Log nur den Host der URL zurück.
         */
        private fun String.safeDomainForLog(): String = try {
            // A URL with no host, or one whose parsing throws, gives "unknown".
            Uri.parse(this).host ?: "unknown"
        } catch (_: Throwable) {
            "unknown"
        }

        private const val TAG = "StreamPlayer"
    }
}

/**
 * Checks plain equality. acceptPlayerCallback uses it to decide whether a callback still belongs
 * to the current request.
 */
fun isCurrentPlayerGeneration(eventGeneration: Long, currentGeneration: Long): Boolean =
    eventGeneration == currentGeneration
