// Stand-in for the UPnP library's search listener (com.melvabex.cybergaragelib.upnp.device.
// SearchResponseListener), which no registry serves. Our own: told of every M-SEARCH answer.
package com.melvabex.cybergaragelib.upnp.device;

import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;

public interface SearchResponseListener {
    void deviceSearchResponseReceived(SSDPPacket ssdpPacket);
}
