/*
 * Carries the input of the cast control screen as one Serializable object, with the media type
 * enum serialized along with it.
 */
package com.melvabex.cast.app_clink.comm;

import com.melvabex.comm.AppConstant;

import java.io.Serializable;

/**
 * 投屏控制界面的输入数据
 */
public class ControlInputData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mPlayUrl;
    public String mFilmName;
    public String mFilmId;
    public String mUPnPClass;
    public int mIndex;
    public int mResourceMode;
    /**
     * The media type stays CMT_Unknow until the caller sets it.
     */
    public AppConstant.CastMeidaType mMediaType = AppConstant.CastMeidaType.CMT_Unknow;
    public boolean mIsBTSource;

    public ControlInputData() {
    }
}
