package com.dalrador.androidnative.core.classes

/**
 * Base for API paths; it ends with a slash so relative paths append after the version segment.
 */
private const val BASE_URL = "https://mobileapi.vendor.example/v3.1.0/"
