package de.tortaro.radio

import android.app.Application
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.data.sync.StationSyncManager
import de.tortaro.radio.data.sync.StationSyncScheduler
import de.tortaro.radio.player.NetworkRecoveryMonitor
import de.tortaro.radio.player.PlayerDiagnosticsStore
import de.tortaro.radio.player.StreamPlayer
import de.tortaro.radio.ui.logo.StationLogoOverrideRepository

/**
 * Hält die app-weiten Teile. Lazy, weil der Basis-Kontext erst nach dem Konstruktor steht und der
 * Sync-Worker von einem anderen Thread zugreift.
 */
open class TortaroApp : Application() {
    val radioRepository: RadioRepository by lazy { RadioRepository(this) }
    val playerDiagnostics: PlayerDiagnosticsStore by lazy { PlayerDiagnosticsStore(this) }
    val streamPlayer: StreamPlayer by lazy { StreamPlayer(this, playerDiagnostics) }
    val networkRecoveryMonitor: NetworkRecoveryMonitor by lazy { NetworkRecoveryMonitor(this) }
    val stationSyncManager: StationSyncManager by lazy { StationSyncManager(this, radioRepository) }
    val stationLogoOverrides: StationLogoOverrideRepository by lazy { StationLogoOverrideRepository(this) }

    override fun onCreate() {
        super.onCreate()
        networkRecoveryMonitor.start()
        StationSyncScheduler.schedule(this)
        // Cache- und Einstellungsmigration, danach ggf. der Sync beim Start.
        stationSyncManager.onAppStart()
    }
}
