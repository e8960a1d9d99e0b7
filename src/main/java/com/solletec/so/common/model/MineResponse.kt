/*
 * Top-level getmine reply filled by Gson by field name, with others and shareinfo allowed to be
 * null.
 */
package com.solletec.so.common.model

data class MineResponse(
    val code: Int,
    val msg: String,
    val others: MineResponseOther?,
    val shareinfo: MineResponseShareinfo?
)
