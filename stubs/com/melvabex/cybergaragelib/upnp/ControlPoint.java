// Stand-in for the UPnP library's control point (com.melvabex.cybergaragelib.upnp.ControlPoint),
// which no registry serves. Our own small one: it sends SSDP M-SEARCH to the address set by the
// system property cast.ssdp.address (default the standard group 239.255.255.250:1900), reads the
// answers and NOTIFYs, fetches each root device's description from LOCATION and tells the
// listeners when a device appears; a byebye NOTIFY or the end of its lease removes it.
package com.melvabex.cybergaragelib.upnp;

import com.melvabex.cybergaragelib.upnp.device.DeviceChangeListener;
import com.melvabex.cybergaragelib.upnp.device.NotifyListener;
import com.melvabex.cybergaragelib.upnp.device.SearchResponseListener;
import com.melvabex.cybergaragelib.upnp.event.EventListener;
import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Discovers root devices over SSDP with one daemon reader thread per open socket: each datagram
 * becomes an SSDPPacket and goes to the search or notify listeners. A search answer or a
 * non-byebye NOTIFY then either renews a known device's lease or starts a description fetch on a
 * thread of its own, while a byebye drops the device at once. The devices, leaseEnd and pending
 * maps are guarded together by the devices monitor, and device listeners are called only after
 * that lock is released. Each reader pass checks leases, whether it got a datagram or hit the
 * one-second timeout, and stop clears all three maps.
 */
public class ControlPoint {
    private static final String DEFAULT_SSDP_ADDRESS = "239.255.255.250:1900";
    private static final int HTTP_TIMEOUT_MS = 4000;

    private final List<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<NotifyListener>();
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
    private final List<SearchResponseListener> searchListeners = new CopyOnWriteArrayList<SearchResponseListener>();

    /** Known root devices by UDN, with their lease end. */
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Map<String, Long> leaseEnd = new HashMap<String, Long>();
    /** Locations whose description is being fetched. */
    private final Set<String> pending = new HashSet<String>();

    private volatile boolean running = false;
    private DatagramSocket searchSocket;
    private MulticastSocket notifySocket;

    public ControlPoint() {
    }

    /** No GENA subscriptions are made here, so there is nothing to renew. */
    public void renewSubscriberService() {
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.add(listener);
    }

    public void addNotifyListener(NotifyListener listener) {
        notifyListeners.add(listener);
    }

    /**
     * Listeners added here are stored but never called, since nothing in this stub subscribes to
     * or receives GENA events, whereas the library's control point calls them for events of
     * services it has subscribed to.
     */
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void addSearchResponseListener(SearchResponseListener listener) {
        searchListeners.add(listener);
    }

    private static InetSocketAddress getSearchAddress() {
        String value = System.getProperty("cast.ssdp.address", DEFAULT_SSDP_ADDRESS);
        int colon = value.lastIndexOf(':');
        String host = colon > 0 ? value.substring(0, colon) : value;
        int port = colon > 0 ? Integer.parseInt(value.substring(colon + 1)) : 1900;
        return new InetSocketAddress(host, port);
    }

    /** Opens the sockets, starts reading them and sends one M-SEARCH. False if that fails. */
    public synchronized boolean start() {
        if (running) {
            return true;
        }
        try {
            InetSocketAddress target = getSearchAddress();
            searchSocket = new DatagramSocket();
            searchSocket.setSoTimeout(1000);
            running = true;
            startReader(searchSocket);
            if (target.getAddress() != null && target.getAddress().isMulticastAddress()) {
                // NOTIFYs come to the group; without it only search answers are seen.
                try {
                    MulticastSocket ms = new MulticastSocket(null);
                    ms.setReuseAddress(true);
                    ms.bind(new InetSocketAddress(target.getPort()));
                    ms.joinGroup(target.getAddress());
                    ms.setSoTimeout(1000);
                    notifySocket = ms;
                    startReader(ms);
                } catch (Exception e) {
                    System.err.println("ControlPoint: no multicast NOTIFY socket: " + e);
                }
            }
            sendSearch();
            return true;
        } catch (Exception e) {
            System.err.println("ControlPoint: start failed: " + e);
            stop();
            return false;
        }
    }

    /** Sends one M-SEARCH for root devices. */
    public void search() {
        try {
            sendSearch();
        } catch (Exception e) {
            System.err.println("ControlPoint: search failed: " + e);
        }
    }

    private void sendSearch() throws Exception {
        DatagramSocket socket = searchSocket;
        if (socket == null) {
            return;
        }
        InetSocketAddress target = getSearchAddress();
        String msg = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + target.getHostString() + ":" + target.getPort() + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\n"
                + "ST: upnp:rootdevice\r\n\r\n";
        byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, target));
    }

    /** Closes the sockets; the reader threads end by themselves. Does not wait. */
    public synchronized boolean stop() {
        running = false;
        if (searchSocket != null) {
            searchSocket.close();
            searchSocket = null;
        }
        if (notifySocket != null) {
            notifySocket.close();
            notifySocket = null;
        }
        synchronized (devices) {
            devices.clear();
            leaseEnd.clear();
            pending.clear();
        }
        return true;
    }

    private void startReader(final DatagramSocket socket) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                while (running && !socket.isClosed()) {
                    try {
                        DatagramPacket dp = new DatagramPacket(buf, buf.length);
                        socket.receive(dp);
                        handlePacket(new SSDPPacket(dp.getData(), dp.getLength(), dp.getAddress()));
                    } catch (SocketTimeoutException e) {
                        // only a chance to check leases
                    } catch (Exception e) {
                        if (running && !socket.isClosed()) {
                            System.err.println("ControlPoint: receive: " + e);
                        }
                    }
                    expireLeases();
                }
            }
        }, "ControlPoint-ssdp");
        t.setDaemon(true);
        t.start();
    }

    private void handlePacket(SSDPPacket packet) {
        if (!running) {
            return;
        }
        if (packet.isSearchResponse()) {
            for (SearchResponseListener l : searchListeners) {
                l.deviceSearchResponseReceived(packet);
            }
            onAnnounce(packet);
        } else if (packet.isNotify()) {
            for (NotifyListener l : notifyListeners) {
                l.deviceNotifyReceived(packet);
            }
            if (packet.isByeBye()) {
                Device gone;
                synchronized (devices) {
                    gone = devices.remove(packet.getUDN());
                    leaseEnd.remove(packet.getUDN());
                }
                if (gone != null) {
                    fireRemoved(gone);
                }
            } else {
                onAnnounce(packet);
            }
        }
    }

    /** A root device said it is here: renew its lease, or fetch its description if new. */
    private void onAnnounce(final SSDPPacket packet) {
        final String udn = packet.getUDN();
        final String location = packet.getLocation();
        if (udn == null || location == null || location.length() == 0) {
            return;
        }
        synchronized (devices) {
            if (devices.containsKey(udn)) {
                leaseEnd.put(udn, System.currentTimeMillis() + packet.getMaxAge() * 1000L);
                return;
            }
            if (!pending.add(location)) {
                return;
            }
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Device dev = null;
                try {
                    dev = Device.fromDescription(httpGet(location), location, packet);
                } catch (Exception e) {
                    System.err.println("ControlPoint: description " + location + ": " + e);
                }
                boolean added = false;
                synchronized (devices) {
                    pending.remove(location);
                    if (dev != null && running && !devices.containsKey(dev.getUDN())) {
                        devices.put(dev.getUDN(), dev);
                        leaseEnd.put(dev.getUDN(), System.currentTimeMillis() + packet.getMaxAge() * 1000L);
                        added = true;
                    }
                }
                if (added) {
                    for (DeviceChangeListener l : deviceListeners) {
                        l.deviceAdded(dev);
                    }
                }
            }
        }, "ControlPoint-description");
        t.setDaemon(true);
        t.start();
    }

    private void expireLeases() {
        List<Device> expired = new ArrayList<Device>();
        long now = System.currentTimeMillis();
        synchronized (devices) {
            for (Iterator<Map.Entry<String, Long>> it = leaseEnd.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> e = it.next();
                if (e.getValue() < now) {
                    it.remove();
                    Device dev = devices.remove(e.getKey());
                    if (dev != null) {
                        expired.add(dev);
                    }
                }
            }
        }
        for (Device dev : expired) {
            fireRemoved(dev);
        }
    }

    private void fireRemoved(Device dev) {
        for (DeviceChangeListener l : deviceListeners) {
            l.deviceRemoved(dev);
        }
    }

    private static String httpGet(String location) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
        conn.setConnectTimeout(HTTP_TIMEOUT_MS);
        conn.setReadTimeout(HTTP_TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
