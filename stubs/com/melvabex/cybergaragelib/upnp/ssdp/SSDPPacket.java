// Stand-in for the UPnP library's SSDP packet (com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket),
// which no registry serves. Our own: one received SSDP datagram (a search answer or a NOTIFY),
// its header lines and the address it came from.
package com.melvabex.cybergaragelib.upnp.ssdp;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SSDPPacket {
    private final String firstLine;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final String sourceAddress;
    private final long receivedTime = System.currentTimeMillis();

    public SSDPPacket(byte[] data, int length, InetAddress source) {
        String text = new String(data, 0, length, StandardCharsets.UTF_8);
        String[] lines = text.split("\r?\n");
        firstLine = lines.length > 0 ? lines[0].trim() : "";
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT),
                        lines[i].substring(colon + 1).trim());
            }
        }
        sourceAddress = source != null ? source.getHostAddress() : "";
    }

    /**
     * The address of the device that sent this packet (the datagram's source), as dotted IPv4.
     * Every caller treats it as the device's own address.
     */
    public String getLocalAddress() {
        return sourceAddress;
    }

    public String getHeader(String name) {
        return headers.get(name.toUpperCase(Locale.ROOT));
    }

    public String getUSN() {
        return getHeader("USN");
    }

    public String getLocation() {
        return getHeader("LOCATION");
    }

    /** ST of a search answer, NT of a NOTIFY. */
    public String getTarget() {
        String st = getHeader("ST");
        return st != null ? st : getHeader("NT");
    }

    public boolean isAlive() {
        return "ssdp:alive".equalsIgnoreCase(getHeader("NTS"));
    }

    public boolean isByeBye() {
        return "ssdp:byebye".equalsIgnoreCase(getHeader("NTS"));
    }

    public boolean isNotify() {
        return firstLine.toUpperCase(Locale.ROOT).startsWith("NOTIFY");
    }

    public boolean isSearchResponse() {
        return firstLine.toUpperCase(Locale.ROOT).startsWith("HTTP/");
    }

    /** The lease in seconds from CACHE-CONTROL max-age, 1800 when absent. */
    public int getMaxAge() {
        String cc = getHeader("CACHE-CONTROL");
        if (cc != null) {
            int idx = cc.toLowerCase(Locale.ROOT).indexOf("max-age");
            if (idx >= 0) {
                String rest = cc.substring(idx + 7).replace("=", " ").trim();
                int end = 0;
                while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
                    end++;
                }
                if (end > 0) {
                    try {
                        return Integer.parseInt(rest.substring(0, end));
                    } catch (NumberFormatException e) {
                        // fall through to the default
                    }
                }
            }
        }
        return 1800;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    /** The UDN part of the USN ("uuid:x::upnp:rootdevice" gives "uuid:x"). */
    public String getUDN() {
        String usn = getUSN();
        if (usn == null) {
            return null;
        }
        int idx = usn.indexOf("::");
        return idx >= 0 ? usn.substring(0, idx) : usn;
    }
}
