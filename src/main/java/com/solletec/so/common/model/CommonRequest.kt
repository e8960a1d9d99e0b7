/*
 * Groups five request values into an immutable data class compared by value.
 */
package com.solletec.so.common.model

data class CommonRequest (
    val pid: String,
    val channel: String,
    val version: Int,
    val imei: String,
    val language: String
)
