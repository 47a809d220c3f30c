package com.cynelix.core.models

import com.google.gson.annotations.SerializedName
import com.wallpapers4k.appcore.exit_views.ExitSuggestion

/**
 * One app suggested on exit, from the exit address list.
 */
data class AppAdResponse(
    @SerializedName("nazwa") override val name: String?,
    @SerializedName("link") override val link: String?,
    @SerializedName("ikona") val icon: String?
) : ExitSuggestion
