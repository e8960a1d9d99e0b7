// Stand-in for the UPnP library's device listener (com.melvabex.cybergaragelib.upnp.device.
// DeviceChangeListener), which no registry serves. Our own: told when a root device appears or leaves.
package com.melvabex.cybergaragelib.upnp.device;

import com.melvabex.cybergaragelib.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
