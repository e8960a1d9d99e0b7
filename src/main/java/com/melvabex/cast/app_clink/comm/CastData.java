/*
 * Pairs a chosen device with caller data; both stay plain Objects, so readers must cast them.
 */
package com.melvabex.cast.app_clink.comm;

/**
 * 选中的设备和调用方传入的数据（序号、文件路径或 null）
 */
public class CastData {
    public Object mDevice;
    public Object mData;

    public CastData(Object device, Object data) {
        mDevice = device;
        mData = data;
    }
}
