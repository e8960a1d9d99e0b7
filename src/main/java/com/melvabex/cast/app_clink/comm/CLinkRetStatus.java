/*
 * Holds one cast operation's outcome: an error code, the text to show, and optional extra data.
 */
package com.melvabex.cast.app_clink.comm;

/**
 * 投屏操作的结果：错误码 0 为成功，其它为失败；mText 为显示的文字，mData 为附带的数据
 */
public class CLinkRetStatus {
    public int mErrCode;
    public String mText;
    public Object mData;

    public CLinkRetStatus(int nErrCode, String strText) {
        this(nErrCode, strText, null);
    }

    public CLinkRetStatus(int nErrCode, String strText, Object oData) {
        mErrCode = nErrCode;
        mText = strText;
        mData = oData;
    }

    /**
     * Any nonzero code is a failure, including negative ones.
     */
    public boolean isError() {
        return mErrCode != 0;
    }
}
