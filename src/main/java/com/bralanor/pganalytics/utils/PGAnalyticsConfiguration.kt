/*
 * Holds mutable analytics settings, each with a default, so a configuration can be built with no
 * arguments and then changed field by field.
 */
package com.bralanor.pganalytics.utils

import java.util.HashMap

data class PGAnalyticsConfiguration(
    var minTimeInterval: Int = 2,
    var maxTimeInterval: Int = 15,
    var clickStreamEndPoint: String = "",
    var batchSize: Int = 5,
    var strategy: String = "DEFAULT",
    var urlProductMap: HashMap<String, String> = hashMapOf(),
    var networkHeaderMap: String = ""
)
