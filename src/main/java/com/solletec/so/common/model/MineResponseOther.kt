/*
 * Holds the others block of MineResponse, including a mutable contactus list of entries.
 */
package com.solletec.so.common.model

data class MineResponseOther(
    val help_url:String,
    val share_image_url: String,
    val licence: String,
    val privacypolicy: String,
    var contactus: List<MineResponseContactus>
)
