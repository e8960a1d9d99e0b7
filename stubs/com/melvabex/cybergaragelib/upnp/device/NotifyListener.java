// Stand-in for the UPnP library's NOTIFY listener (com.melvabex.cybergaragelib.upnp.device.
// NotifyListener), which no registry serves. Our own: told of every SSDP NOTIFY received.
package com.melvabex.cybergaragelib.upnp.device;

import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;

public interface NotifyListener {
    void deviceNotifyReceived(SSDPPacket ssdpPacket);
}
