/*
 * Immutable data class holding five request fields, with generated equals, hashCode and copy.
 */
package com.melvabex.comm.model

data class CommonRequest(
    val pid: String,
    val channel: String,
    val version: Int,
    val imei : String,
    val language : String
) {

}
