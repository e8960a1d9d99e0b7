/*
 * Wraps device and cast-control messages in the shared EventBase type, passing the type and data
 * straight through.
 */
package com.melvabex.cast.app_clink.comm;

import com.melvabex.comm.event.EventBase;

/**
 * 设备及投屏控制事件：mMsgType 为消息号，mMsgData 为消息数据
 */
public class DeviceEvent extends EventBase {
    public DeviceEvent(int nMsgType, Object oData) {
        super(nMsgType, oData);
    }
}
