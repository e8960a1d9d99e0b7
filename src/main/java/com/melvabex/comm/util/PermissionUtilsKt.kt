/*
 * Defines the share-permission request code, which Java sees as
 * PermissionUtilsKt.PERMISSION_REQUEST_CODE_SHARE.
 */
@file:JvmName("PermissionUtilsKt")

package com.melvabex.comm.util

const val PERMISSION_REQUEST_CODE_SHARE = 300
