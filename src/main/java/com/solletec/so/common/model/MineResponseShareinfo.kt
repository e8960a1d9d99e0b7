/*
 * Holds share texts and image, play-record prompt settings, and share-account submission and
 * rejection settings as one immutable value; every field is non-null, so each must be supplied at
 * construction.
 */
package com.solletec.so.common.model

/**
 * Being a data class, equality, hashCode, copy and componentN cover all fields in declared order.
 */
data class MineResponseShareinfo(
    val share_url: String,
    val share_film_tile: String,
    val share_film_desc: String,
    val share_app_tile: String,
    val share_app_desc: String,
    val share_image: String,  //分享图片
    //播放记录的配置
    val play_rec_tip_enabled: Boolean,//是否弹出提示框
    val play_rec_successed_interval: Float,//成功 间隔天数
    val play_rec_failed_interval: Float,//失败 间隔天数
    val play_rec_title: String,

    //分享的一些
    val share_request_time: Int, //分享账号的提交时间，每次分享账号后提交到后台的时间间隔

    val share_failed_tips: String,//分享失败的提示文字。
    val share_successed_tips: String,//分享成功的提示文字信息

    val share_reject_tips: String,//分享被拒绝提示信息。

    val reject_share_times: Int//分享账号被拒绝的次数
)
