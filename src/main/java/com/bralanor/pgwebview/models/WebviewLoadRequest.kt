package com.bralanor.pgwebview.models

import com.bralanor.pgwebview.enums.RequestType

/**
 * data class for load request
 */
data class WebviewLoadRequest(val requestType: RequestType, val payload: String)
