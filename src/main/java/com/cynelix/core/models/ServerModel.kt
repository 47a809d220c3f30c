/*
 * Holds one server's settings as Gson reads them from JSON, mostly URL templates, and turns three
 * of those templates into wallpaper URLs by putting a wallpaper id in place of their [ID] token.
 */
package com.cynelix.core.models

import com.google.gson.annotations.SerializedName

/**
 * ping and pring are nullable because Gson leaves them null when none of their keys is in the
 * server JSON.
 */
data class ServerModel(
        @SerializedName("adres") val adres: String,
        @SerializedName("cat_ico") val catIco: String,
        @SerializedName("cat_ico_svg") val catIcoSvg: String,
        @SerializedName("cat_ico_svg_bialy") val catIcoSvgWhite: String,
        @SerializedName("img_duze") val imgDuze: String,
        @SerializedName("img_lista") val imgLista: String,
        @SerializedName("img_pobierz") val imgPobierz: String,
        @SerializedName("img_share") val imgShare: String,
        @SerializedName("img_ustaw_na_ekranie") val imgUstawNaEkranie: String,
        @SerializedName("lista") val lista: String,
        @SerializedName("lista_kat") val listaKat: String,
        @SerializedName(value = "ping", alternate = ["ping+"]) val ping: Int?,
        @SerializedName(value = "pring", alternate = ["pring<"]) val pring: Int?,
        @SerializedName("server_status") val serverStatus: String
) {
    fun getWallpaperDownload(wallpaperId: Int): String {
        // Kotlin's replace swaps every [ID] in the template, so with id 42 a template ending in
        // [ID].jpg ends in 42.jpg; a template without the token comes back unchanged.
        return imgPobierz.replace("[ID]", wallpaperId.toString());

    }

    fun getWallpaperShare(wallpaperId: Int): String {
        // Same substitution, using the imgShare template.
        return imgShare.replace("[ID]", wallpaperId.toString());
    }

    fun getWallpaperSet(wallpaperId: Int): String {
        // Same substitution, using the imgUstawNaEkranie template.
        return imgUstawNaEkranie.replace("[ID]", wallpaperId.toString());

    }


}
