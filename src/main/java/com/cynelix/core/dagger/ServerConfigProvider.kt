/*
 * Holds the active media server, the ad settings and the exit-address template. Each starts from a
 * built-in default until setConfig copies values from a fetched ServerConfig. setBestServer
 * switches the current server. registerFailure counts failed wallpaper loads; once more than three
 * have failed in total, it falls back to defaultServer, clears the counts and runs PingLoader
 * again with this provider.
 */
package com.cynelix.core.dagger

import com.cynelix.core.models.AdsConfig
import com.cynelix.core.models.ServerConfig
import com.cynelix.core.models.ServerModel
import com.cynelix.core.ping.PingLoader

class ServerConfigProvider {
    companion object {
        /**
         * Shared by every instance through the companion object. setConfig overwrites it, and
         * registerFailure resets currentServer to whatever it holds at that moment. The URL
         * templates carry bracketed placeholders such as [ID] and [ID_KAT].
         */
        var defaultServer = ServerModel("media-server.example",
                "http://media-server.example/jpeg/cat_ico/[ID_KAT].jpg",
                "http://media-server.example/jpeg/cat_svg/[ID_KAT].svg",
                "http://media-server.example/jpeg/cat_svg/[ID_KAT].svg",
                "http://media-server.example/jpeg/1080/[ID].jpg",
                "http://media-server.example/jpeg/320/[ID].jpg",
                "http://media-server.example/jpeg/max/[ID].jpg",
                "http://media-server.example/jpeg/max/[ID].jpg",
                "http://media-server.example/jpeg/max/[ID].jpg",
                "http://media-server.example/android/lista-tapety-[ID_KAT].html",
                "http://media-server.example/android/lista-kategorie-[JEZYK].html",
                0,
                0,
                "http://media-server.example/status.txt")
    }

    /**
     * Copies defaultServer once, at construction. A later setConfig does not move it; only
     * setBestServer or registerFailure change it.
     */
    var currentServer: ServerModel = defaultServer
        private set
    var servers: List<ServerModel> = listOf()
        private set

    /**
     * Fallback ad values used until setConfig replaces them. With these, fullAdOnPageChanges
     * parses "30" to 30.
     */
    var ads: AdsConfig = object : AdsConfig {
        override val reklamaFullListaLoadingMs: Int
            get() = 0
        override val reklamaPodglad: String
            get() = "brak"
        override val reklamaFullOpcjaPokaz: String
            get() = "101010"
        override val reklamaFullIlosc: String
            get() = "30"
        override val reklamaFullOpcjaPrzerwaSekund: Int
            get() = 10000
        override val reklamaFullShare: String
            get() = "przed"
        override val reklamaFullUstaw: String
            get() = "po"
        override val reklamaFullPobierz: String
            get() = "przed"
        override val reklamaFullUstawLoadingMs: Int
            get() = 0
    }
        private set

    private var exitAddressTemplate: String =
            "http://media-server.example/android/wyjdz2.php?gid=[GID]&licz=[LICZ]&jezyk=[JEZYK]"
    /**
     * Rebuilt on every read, so the counter and language come from appComponent at that moment,
     * not at construction.
     */
    val exitAddress: String
        get() = exitAddressTemplate
                .replace("[GID]", appComponent.uniqueAppId)
                .replace("[LICZ]", appComponent.exitCounter.counter.toString())
                .replace("[JEZYK]", appComponent.language)
    val infoShare: String = "https://play.google.com/store/apps/details?id=com.example.app"

    var serverPings: Map<String, Pair<String, Long>> = mutableMapOf()
    var promotedCategories = ""

    /**
     * Keyed by wallpaper URL, but the reset threshold below sums the counts across all URLs.
     */
    private val _failureCounter = mutableMapOf<String, Int>()
    fun registerFailure(wallpaperUrl: String) {
        _failureCounter[wallpaperUrl] = (_failureCounter[wallpaperUrl] ?: 0) + 1
        // Trips on the fourth failure overall. For example, three failures on one URL plus one on
        // another give a sum of 4, and 4 > 3.
        if (3 < _failureCounter.values.sum()) {
            // Reset, try again finding best server.
            currentServer = defaultServer
            // Cleared before the new ping round, so counting starts again from zero.
            _failureCounter.clear()
            PingLoader().load({ }, this@ServerConfigProvider)
        }
    }

    /**
     * A null server leaves currentServer unchanged.
     */
    fun setBestServer(server: ServerModel?) {
        if (null != server) {
            currentServer = server
        }
    }

    /**
     * ServerConfig is assigned to ads, so it is also an AdsConfig. currentServer is not touched
     * here; only the fallback default changes.
     */
    fun setConfig(config: ServerConfig) {
        ads = config
        exitAddressTemplate = config.adresWyjdz
        defaultServer = config.defaultServer
        promotedCategories = config.promowaneKategorie
        servers = config.servers
    }
}
