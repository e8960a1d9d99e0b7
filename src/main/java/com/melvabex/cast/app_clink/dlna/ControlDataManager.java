/*
 * Holds a context and one ControlInputData for playback and answers whether a given item can be
 * played. Apart from that check and the accessors, the methods are defaults that do nothing,
 * return 0 or return null, which a subclass can override.
 */
package com.melvabex.cast.app_clink.dlna;

import android.content.Context;

import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.comm.FileFunction;

/**
 * 紧件播放器管理<br>
 */
public class ControlDataManager {
    // 上下文环境
    private Context mContext = null;
    // 电影数据
    private ControlInputData mFilmData = null;

    // 构造函数
    public ControlDataManager(Context context) {
        mContext = context;
    }

    // 构造函数
    public ControlDataManager(Context context, ControlInputData data) {
        mContext = context;
        setFilmData(data);
    }
    // 获取Android上下文环境
    public Context getContext() {
        return mContext;
    }
    // 设置播放数据
    public void setFilmData(ControlInputData data) {
        mFilmData = data;
    }
    // 获取播放数据
    public ControlInputData getFilmData() {
        return mFilmData;
    }

    /**
     * 判断是否能播放
     * @param filmData
     * @return
     */
    public boolean isCanPlay(ControlInputData filmData) {
        // Null data cannot play; a BT-source item plays only if its mPlayUrl names an existing
        // file, and any other item is accepted without checks.
        if (filmData != null) {
            if (filmData.mIsBTSource) {
                return FileFunction.fileIsExists(filmData.mPlayUrl);
            }
            return true;
        }
        return false;
    }
    /**
     * 播放结束
     */
    public void onPlayEnd() {

    }

    /**
     * 播放错误
     */
    public void onPlayError() {

    }

    /**
     * 获取通知秒数
     * @param filmData
     * @return 默认为0
     */
    public long getPlaySeconds(ControlInputData filmData) {
        return 0;
    }

    /**
     * 获取下一阶段数据
     * @param dataCur 当前数据
     * @return 默认返回null
     */
    public ControlInputData getNextStage(ControlInputData dataCur) {
        return null;
    }

    /**
     * 切换了设备
     */
    public void onSwitchDevice() {

    }

    /**
     * 切换了电影
     */
    public void onSwitchFilm() {

    }
}
