/*
 * Holds configuration that Gson builds from JSON, with each @SerializedName key naming the JSON
 * field a property is read from. The ad settings are exposed through AdsConfig, so code needing
 * only those can depend on that interface.
 */
package com.cynelix.core.models

import com.google.gson.annotations.SerializedName

/**
 * Most values are Strings, but the loading_ms and przerwa_sekund fields are Int, so Gson expects
 * JSON numbers there. defaultServer and each servers entry are parsed as nested ServerModel
 * objects.
 */
data class ServerConfig(
    @SerializedName("adres_wejdz")
    val adresWejdz: String,
    @SerializedName("adres_wyjdz")
    val adresWyjdz: String,
    @SerializedName("connect")
    val connect: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("przekieruj")
    val przekieruj: String,
    @SerializedName("przewijanie_prawo_lewo")
    val przewijaniePrawoLewo: String,

    @SerializedName("reklama_full_ilosc")
    override val reklamaFullIlosc: String,
    @SerializedName("reklama_full_pobierz")
    override val reklamaFullPobierz: String,
    @SerializedName("reklama_full_share")
    override val reklamaFullShare: String,
    @SerializedName("reklama_full_ustaw")
    override val reklamaFullUstaw: String,

    @SerializedName("kategorie_promowane")
    val promowaneKategorie: String,

    @SerializedName("reklama_full_lista_loading_ms")
    override val reklamaFullListaLoadingMs: Int,
    @SerializedName("reklama_full_ustaw_loading_ms")
    override val reklamaFullUstawLoadingMs: Int,
    @SerializedName("reklama_full_opcja_pokaz")
    override val reklamaFullOpcjaPokaz: String,
    @SerializedName("reklama_full_opcja_przerwa_sekund")
    override val reklamaFullOpcjaPrzerwaSekund: Int,
    @SerializedName("reklama_podglad")
    override val reklamaPodglad: String,
    @SerializedName("info_share")
    val infoShare: String,

    @SerializedName("domyslny_server")
    val defaultServer: ServerModel,
    @SerializedName("servers")
    val servers: List<ServerModel>
) : AdsConfig
