/*
 * One entry of MineResponseOther.contactus, whose snake_case names match the JSON keys.
 */
package com.solletec.so.common.model

data class MineResponseContactus(
    val img_url: String,
    val caption: String,
    val startup_code: String,
    val memo: String
)
