/*
 * Groups a mutable map of string headers with a base URL string.
 */
package com.bralanor.pgpayment.network

import java.util.HashMap

data class ApiConfig(
    val headerMap: HashMap<String, String>,
    val baseUrl: String
)
