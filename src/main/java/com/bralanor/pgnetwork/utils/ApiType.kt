package com.bralanor.pgnetwork.utils

/** HTTP verb of an api request; parsed by name from the "apiType" of an api event payload. */
enum class ApiType { GET, PUT, POST, DELETE, PATCH, PUT_BYTEARRAY, UPLOAD }
