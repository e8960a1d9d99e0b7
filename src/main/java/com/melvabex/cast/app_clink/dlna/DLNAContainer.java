/*
 * Keeps one shared list of UPnP media renderers found on the network, plus the renderer the user
 * picked. Devices enter through addDevice and leave through removeDevice. Both skip other device
 * types, match devices by UDN ignoring case, and call the registered listener while still holding
 * the lock. One reentrant lock guards the list and the selection, so a listener can call getCount
 * or getDevice from inside its callback on the same thread.
 */
package com.melvabex.cast.app_clink.dlna;

import com.melvabex.comm.util.LogUtil;
import com.melvabex.cybergaragelib.upnp.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DLNAContainer {
    private static final String TAG = "DLNAContainer";
    private static final DLNAContainer mDLNAContainer = new DLNAContainer();
    private DeviceChangeListener mDeviceChangeListener;
    /**
     * Static, so the selection belongs to the class; removeDevice clears it when the selected
     * renderer is removed.
     */
    private static Device mSelectedDevice = null;
    private Lock lockDevice = new ReentrantLock();
    private List<Device> mDevices = new ArrayList();

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return mDLNAContainer;
    }

    /**
     * Scans the list and returns the first index whose UDN matches ignoring case, else -1, e.g.
     * stored "uuid:a" and "uuid:b" with a device "UUID:B" gives 1. It takes no lock itself and
     * relies on addDevice and removeDevice holding it.
     */
    public int findDevice(Device dev) {
        int nSize = this.mDevices.size();
        for (int i = 0; i < nSize; i++) {
            String udn = this.mDevices.get(i).getUDN();
            if (dev.getUDN().equalsIgnoreCase(udn)) {
                return i;
            }
        }
        return -1;
    }

    public void addDevice(Device dev) {
        this.lockDevice.lock();
        try {
            // Only media renderers are tracked
            if ("urn:schemas-upnp-org:device:MediaRenderer:1".equalsIgnoreCase(dev.getDeviceType())) {
                // A device whose UDN is already listed neither grows the list nor fires the
                // listener again.
                if (findDevice(dev) < 0) {
                    this.mDevices.add(dev);
                    if (this.mDeviceChangeListener != null) {
                        this.mDeviceChangeListener.onDeviceChange(dev);
                    }
                    LogUtil.d(TAG, "Devices add a device " + dev.getDeviceType());
                } else {
                    LogUtil.d(TAG, "Devices is exist " + dev.getDeviceType());
                }
            }
        } finally {
            this.lockDevice.unlock();
        }
    }

    public void removeDevice(Device dev) {
        this.lockDevice.lock();
        try {
            if ("urn:schemas-upnp-org:device:MediaRenderer:1".equalsIgnoreCase(dev.getDeviceType())) {
                int index = findDevice(dev);
                if (index >= 0) {
                    Device devOld = this.mDevices.get(index);
                    this.mDevices.remove(index);
                    // Matching is by UDN, so the selection is cleared even if it is a different
                    // object with the same UDN.
                    boolean bselected = false;
                    if (mSelectedDevice != null) {
                        bselected = mSelectedDevice.getUDN().equalsIgnoreCase(devOld.getUDN());
                    }
                    if (bselected) {
                        mSelectedDevice = null;
                    }
                    if (this.mDeviceChangeListener != null) {
                        // The listener gets the argument passed in, not the stored instance that
                        // was removed.
                        this.mDeviceChangeListener.onDeviceChange(dev);
                    }
                }
            }
        } finally {
            this.lockDevice.unlock();
        }
    }

    public void clear() {
        this.lockDevice.lock();
        try {
            // The selection is left as is and the listener is not called.
            if (this.mDevices != null) {
                this.mDevices.clear();
            }
        } finally {
            this.lockDevice.unlock();
        }
    }

    public Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public void setSelectedDevice(Device dev) {
        this.lockDevice.lock();
        try {
            mSelectedDevice = null;
            mSelectedDevice = dev;
        } finally {
            this.lockDevice.unlock();
        }
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.mDeviceChangeListener = listener;
    }

    public int getCount() {
        int count = 0;
        this.lockDevice.lock();
        try {
            count = this.mDevices.size();
        } catch (Throwable th) {
        } finally {
            this.lockDevice.unlock();
        }
        return count;
    }

    public Device getDevice(int nIndex) {
        Device dev = null;
        this.lockDevice.lock();
        try {
            // An index out of range returns null instead of throwing, e.g. index 2 on a two-device
            // list.
            if (nIndex >= 0) {
                if (nIndex < this.mDevices.size()) {
                    dev = this.mDevices.get(nIndex);
                }
            }
        } catch (Throwable th) {
        } finally {
            this.lockDevice.unlock();
        }
        return dev;
    }

    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }
}
