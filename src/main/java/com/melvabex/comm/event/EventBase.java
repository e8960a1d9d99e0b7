/*
 * Event holding an integer message type and an untyped payload; SerializedName pins Gson's JSON
 * keys to mMsgType and mMsgData.
 */
package com.melvabex.comm.event;

import com.google.gson.annotations.SerializedName;

public class EventBase {

    @SerializedName("mMsgType")
    public int mMsgType;
    @SerializedName("mMsgData")
    public Object mMsgData;

    public EventBase(int nMsgType,Object oData)
    {
        mMsgType = nMsgType;
        mMsgData = oData;
    }
}
