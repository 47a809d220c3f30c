/*
 * Immutable record of one rule: a source domain, a target domain and a host URL.
 */
package com.bralanor.pgnetwork.utils

data class ReplicateUrlData(
    val fromDomain: String,
    val toDomain: String,
    val hostDomain: String
)
