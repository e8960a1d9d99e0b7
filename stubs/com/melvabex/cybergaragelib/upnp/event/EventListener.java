// Stand-in for the UPnP library's event listener (com.melvabex.cybergaragelib.upnp.event.
// EventListener), which no registry serves. Our own: GENA events (this replacement subscribes to
// none, so it is never called).
package com.melvabex.cybergaragelib.upnp.event;

public interface EventListener {
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
