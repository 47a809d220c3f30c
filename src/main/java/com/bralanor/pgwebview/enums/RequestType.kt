/*
 * Lists the two kinds of content a request can carry: HTML markup or a URL.
 */
package com.bralanor.pgwebview.enums

enum class RequestType {
    HTML,
    URL,
}
