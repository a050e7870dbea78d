package de.tortaro.radio.data.repository

import de.tortaro.radio.data.local.db.CachedStationEntity

// Restores the previous favorites; a failing restore is attached to the original error.
private suspend fun loadAndReplaceDefaultFavoritesRollback(
    repository: RadioRepository,
    error: Exception,
    previousFavorites: List<CachedStationEntity>
): Result<Unit> {
    // Rethrowing error stays with the caller; the returned Result reports only the restore, whose
    // failure now rides on error.
    return runCatching { repository.dao.replaceFavorites(previousFavorites) }
        .onFailure { rollbackFailure -> error.addSuppressed(rollbackFailure) }
}
