package com.cynelix.core.queries.statistics

import com.cynelix.core.dagger.getAppComponent

sealed class Statistic(val name: String, val wallpaperId: String)

class StatisticFavorite(wallpaperId: String, val isAdded: Boolean) : Statistic(if (isAdded) "ulubione_dodaj" else "ulubione_usun", wallpaperId)

class StatisticDownload(wallpaperId: String) : Statistic("pobierz", wallpaperId)

class StatisticShare(wallpaperId: String) : Statistic("udostepnij", wallpaperId)

class StatisticSet(wallpaperId: String) : Statistic("ustaw", wallpaperId)

/**
 * No statistics address exists in the app or its server config, so StatisticsService has nothing to call:
 * each statistic is written to the app log (the hidden log screen).
 */
object StatisticDefinition {
    fun sendStatistics(statistic: Statistic) {
        getAppComponent().logger.logEvent("Statystyka: ${statistic.name} ${statistic.wallpaperId}")
    }
}
