/*
 * Holds optional store URLs, one nullable mutable field per device maker's store, and each
 * defaults to null so a partly filled config leaves the others unset.
 */
package com.bralanor.coregame.unitymodule.model.config

data class OemAppUrls(
    var OppoStoreUrl: String? = null,
    var VivoStoreUrl: String? = null,
    var XiaomiStoreUrl: String? = null,
    var SamsungStoreUrl: String? = null,
    var KarobonStoreUrl: String? = null,
    var MicromaxStoreUrl: String? = null,
    var GioneeStoreUrl: String? = null,
    var HuaweiStoreUrl: String? = null
)
