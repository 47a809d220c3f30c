/*
 * Holds editable cookie settings with defaults: a main URL and domain, a replicated-cookie URL,
 * alternate domains, domain replication rules and excluded endpoints, which are empty by default.
 */
package com.bralanor.pgnetwork.utils

/**
 * The default rule copies mainDomain to the first altDomainList entry, with replicatedCookieUrl as
 * its host.
 */
data class CookieConfig(
    var mainUrl: String = "https://m.cardgame.example/",
    var replicatedCookieUrl: String = "https://www.fantasy.example/",
    var altDomainList: ArrayList<String> = arrayListOf(".fantasy.example", ".gamehub.example"),
    var mainDomain: String = ".cardgame.example",
    var replicateUrlDataList: List<ReplicateUrlData> = listOf(
        ReplicateUrlData(
            fromDomain = ".cardgame.example",
            toDomain = ".fantasy.example",
            hostDomain = "https://www.fantasy.example/"
        )
    ),
    var excludeEndPoints: List<String> = listOf()
)
