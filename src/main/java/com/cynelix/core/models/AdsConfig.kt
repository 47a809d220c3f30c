/*
 * Declares the raw ad settings as strings and ints, plus derived getters that interpret them.
 * fullAdOnPageChanges parses reklamaFullIlosc as a number, and the four option getters pass raw
 * strings to AdAvailableOption.get.
 */
package com.cynelix.core.models

import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption

interface AdsConfig {
    val reklamaPodglad: String
    val reklamaFullListaLoadingMs: Int
    val reklamaFullOpcjaPokaz: String
    val reklamaFullIlosc: String
    val reklamaFullOpcjaPrzerwaSekund: Int
    val reklamaFullPobierz: String
    val reklamaFullShare: String
    val reklamaFullUstaw: String
    val reklamaFullUstawLoadingMs: Int
    /**
     * Any parse failure, such as an empty or non-numeric value, yields 0; "30" yields 30.
     */
    val fullAdOnPageChanges: Int
        get() = try {
            reklamaFullIlosc.toInt()
        } catch (e: Exception) {
            0
        }
    val fullAdOnDownload: AdAvailableOption
        get() = AdAvailableOption.get(reklamaFullPobierz)
    val previewAdState: AdAvailableOption
        get() = AdAvailableOption.get(reklamaPodglad)
    val fullAdOnSet: AdAvailableOption
        get() = AdAvailableOption.get(reklamaFullUstaw)
    val fullAdOnShare: AdAvailableOption
        get() = AdAvailableOption.get(reklamaFullShare)
}
