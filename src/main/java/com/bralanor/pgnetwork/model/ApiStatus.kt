package com.bralanor.pgnetwork.model

/** State carried by each ApiResult. */
enum class ApiStatus { SUCCESS, ERROR, LOADING }
