package de.tortaro.radio.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room-Datenbank für den Stationscache der App, einschließlich der Favoriten
 * (`cached_stations` mit `isFavorite = 1`).
 *
 * ---
 * ### Migrations
 *
 * - **1 → 2:** `countryCode` Spalte.
 * - **2 → 3:** `sortOrder` Spalte (für die manuelle Favoriten-Sortierung), Default 0.
 * - **3 → 4:** `changeuuid`, `songtitle`, `state` Spalten und die Tag-Tabellen der lokalen Suche.
 *
 * `fallbackToDestructiveMigration` dient als letztes Sicherheitsnetz — bei
 * nicht abbildbaren Upgrades wird die DB neu aufgebaut statt zu crashen.
 */
@Database(
    entities = [CachedStationEntity::class, StationTagCrossEntity::class, CachedTagEntity::class],
    version = 4,
    exportSchema = false,
)
abstract class RadioDatabase : RoomDatabase() {

    abstract fun cachedStationDao(): CachedStationDao

    companion object {
        @Volatile
        private var INSTANCE: RadioDatabase? = null

        /** v1 → v2: `countryCode`. */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE cached_stations ADD COLUMN countryCode TEXT")
            }
        }

        /** v2 → v3: `sortOrder`. */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite accepts a NOT NULL column in ALTER TABLE only when it has a non-null
                // default. All existing rows get 0, so favorites saved before v3 share the same
                // position.
                db.execSQL(
                    "ALTER TABLE cached_stations ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /** v3 → v4: columns and tables that `searchLocal` reads. */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE cached_stations ADD COLUMN changeuuid TEXT")
                db.execSQL("ALTER TABLE cached_stations ADD COLUMN songtitle TEXT")
                db.execSQL("ALTER TABLE cached_stations ADD COLUMN state TEXT")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `station_tag_cross` (`stationchangeuuid` TEXT, " +
                        "`stationuuid` TEXT NOT NULL, `tag` TEXT NOT NULL, PRIMARY KEY(`stationuuid`, `tag`))"
                )
                db.execSQL("CREATE TABLE IF NOT EXISTS `cached_tags` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))")
            }
        }

        fun getInstance(context: Context): RadioDatabase {
            // The unlocked read is cheap once the instance is set, and @Volatile makes the
            // assigned instance visible to other threads. The second check inside synchronized
            // stops two threads from each building a database. applicationContext keeps the
            // singleton from holding a shorter-lived context.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    RadioDatabase::class.java,
                    "tortaro_radio_cache.db",
                )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                    // Letzter Ausweg: Baut die DB bei nicht abbildbaren Upgrades neu auf,
                    // statt zu crashen.
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
