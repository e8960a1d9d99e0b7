// Stand-in for the UPnP library's media controller (org.cybergarage.upnp.std.av.controller.
// MediaController), which no registry serves. Our own: SOAP calls to a renderer's AVTransport:1
// and RenderingControl:1 services (InstanceID 0, Channel Master) with short timeouts, their
// replies read into what the callers use. Every call with a null or unreachable device gives
// false or null and never throws.
package org.cybergarage.upnp.std.av.controller;

import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.cybergaragelib.xml.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;
import org.w3c.dom.Element;

public class MediaController {
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:";
    private static final int TIMEOUT_MS = 3000;

    public class TransportInfo {
        public String state;
        public String status;
        public String speed;

        public TransportInfo() {
        }
    }

    public class AVPosition {
        private String trackDuration;
        private String currentPosition;

        public AVPosition() {
        }

        public String getTrackDuration() {
            return trackDuration;
        }

        public String getCurrentPosition() {
            return currentPosition;
        }
    }

    public class MediaInfo {
        public String currentUri;
        public String currentUriMetaData;

        public MediaInfo() {
        }
    }

    public MediaController() {
    }

    public boolean setAVTransportURI(Device dev, UrlItemNode item) {
        if (item == null) {
            return false;
        }
        return invoke(dev, AVTRANSPORT, "SetAVTransportURI",
                "InstanceID", "0",
                "CurrentURI", item.getUrl(),
                "CurrentURIMetaData", toDidl(item)) != null;
    }

    public boolean play(Device dev) {
        return invoke(dev, AVTRANSPORT, "Play", "InstanceID", "0", "Speed", "1") != null;
    }

    public boolean pause(Device dev) {
        return invoke(dev, AVTRANSPORT, "Pause", "InstanceID", "0") != null;
    }

    public boolean stop(Device dev) {
        return invoke(dev, AVTRANSPORT, "Stop", "InstanceID", "0") != null;
    }

    public boolean seek(Device dev, String target) {
        return invoke(dev, AVTRANSPORT, "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", target) != null;
    }

    /** CurrentTransportState, with state and status filled in; null on failure. */
    public String getTransportState(Device dev, TransportInfo info) {
        Map<String, String> out = invoke(dev, AVTRANSPORT, "GetTransportInfo", "InstanceID", "0");
        if (out == null) {
            return null;
        }
        info.state = out.get("CurrentTransportState");
        info.status = out.get("CurrentTransportStatus");
        info.speed = out.get("CurrentSpeed");
        return info.state;
    }

    public boolean getPositionInfo(Device dev, AVPosition pos) {
        Map<String, String> out = invoke(dev, AVTRANSPORT, "GetPositionInfo", "InstanceID", "0");
        if (out == null) {
            return false;
        }
        pos.trackDuration = stripFraction(out.get("TrackDuration"));
        pos.currentPosition = stripFraction(out.get("RelTime"));
        return true;
    }

    /** RelTime as H:MM:SS (no fraction); null when the action fails. */
    public String getPositionInfo(Device dev) {
        Map<String, String> out = invoke(dev, AVTRANSPORT, "GetPositionInfo", "InstanceID", "0");
        if (out == null) {
            return null;
        }
        String rel = stripFraction(out.get("RelTime"));
        return rel != null ? rel : "";
    }

    public boolean getMediaInfo(Device dev, MediaInfo info) {
        Map<String, String> out = invoke(dev, AVTRANSPORT, "GetMediaInfo", "InstanceID", "0");
        if (out == null) {
            return false;
        }
        String uri = out.get("CurrentURI");
        String meta = out.get("CurrentURIMetaData");
        info.currentUri = uri != null ? uri : "";
        info.currentUriMetaData = meta != null ? meta : "";
        return true;
    }

    public String getVolume(Device dev) {
        Map<String, String> out = invoke(dev, RENDERING_CONTROL, "GetVolume", "InstanceID", "0", "Channel", "Master");
        return out != null ? out.get("CurrentVolume") : null;
    }

    public boolean setVolume(Device dev, int volume) {
        return invoke(dev, RENDERING_CONTROL, "SetVolume", "InstanceID", "0", "Channel", "Master",
                "DesiredVolume", String.valueOf(volume)) != null;
    }

    public String getMute(Device dev) {
        Map<String, String> out = invoke(dev, RENDERING_CONTROL, "GetMute", "InstanceID", "0", "Channel", "Master");
        return out != null ? out.get("CurrentMute") : null;
    }

    public boolean setMute(Device dev, String mute) {
        return invoke(dev, RENDERING_CONTROL, "SetMute", "InstanceID", "0", "Channel", "Master",
                "DesiredMute", mute) != null;
    }

    /**
     * "min max" of the Volume state variable's allowedValueRange in the RenderingControl
     * description, or null when it has none or cannot be read.
     */
    public String getVolumeDbRange(Device dev) {
        try {
            if (dev == null) {
                return null;
            }
            Node service = dev.getServiceNode(RENDERING_CONTROL);
            if (service == null) {
                return null;
            }
            String url = dev.getAbsoluteURL(service.getNodeValue("SCPDURL"));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                Node scpd = parse(readAll(conn.getInputStream()));
                Node table = scpd.getNode("serviceStateTable");
                if (table == null) {
                    return null;
                }
                for (int i = 0; i < table.getNNodes(); i++) {
                    Node var = table.getNode(i);
                    if ("Volume".equals(var.getNodeValue("name"))) {
                        Node range = var.getNode("allowedValueRange");
                        if (range == null) {
                            return null;
                        }
                        int min = Integer.parseInt(range.getNodeValue("minimum"));
                        int max = Integer.parseInt(range.getNodeValue("maximum"));
                        return min + " " + max;
                    }
                }
                return null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String stripFraction(String time) {
        if (time == null) {
            return null;
        }
        int dot = time.indexOf('.');
        return dot >= 0 ? time.substring(0, dot) : time;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** DIDL-Lite metadata of one item: title, creator, class and its resource. */
    private static String toDidl(UrlItemNode item) {
        String protocolInfo = item.getProtocolInfo();
        String res = item.getResourceUrl() != null && item.getResourceUrl().length() > 0
                ? item.getResourceUrl() : item.getUrl();
        if (protocolInfo == null || protocolInfo.length() == 0) {
            String mime = null;
            if (res != null) {
                String path = res;
                int q = path.indexOf('?');
                if (q >= 0) {
                    path = path.substring(0, q);
                }
                mime = URLConnection.guessContentTypeFromName(path);
            }
            protocolInfo = "http-get:*:" + (mime != null ? mime : "*") + ":*";
        }
        String id = item.getID() != null ? item.getID() : "0";
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + escape(id) + "\" parentID=\"-1\" restricted=\"1\">"
                + "<dc:title>" + escape(item.getTitle()) + "</dc:title>"
                + "<dc:creator>" + escape(item.getCreator()) + "</dc:creator>"
                + "<upnp:class>" + escape(item.getUPnPClass()) + "</upnp:class>"
                + "<res protocolInfo=\"" + escape(protocolInfo) + "\">" + escape(res) + "</res>"
                + "</item></DIDL-Lite>";
    }

    /**
     * Sends one SOAP action (args as name, value pairs) to the device's service; returns the
     * reply's output arguments, or null if the device, the service or the call fails.
     */
    private static Map<String, String> invoke(Device dev, String servicePrefix, String action, String... args) {
        if (dev == null) {
            return null;
        }
        try {
            Node service = dev.getServiceNode(servicePrefix);
            if (service == null) {
                return null;
            }
            String serviceType = service.getNodeValue("serviceType");
            String controlUrl = dev.getAbsoluteURL(service.getNodeValue("controlURL"));
            StringBuilder body = new StringBuilder();
            body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                    .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                    .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
            for (int i = 0; i + 1 < args.length; i += 2) {
                body.append('<').append(args[i]).append('>').append(escape(args[i + 1]))
                        .append("</").append(args[i]).append('>');
            }
            body.append("</u:").append(action).append("></s:Body></s:Envelope>");
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

            HttpURLConnection conn = (HttpURLConnection) new URL(controlUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + action + "\"");
            conn.setFixedLengthStreamingMode(data.length);
            try {
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                Node envelope = parse(readAll(conn.getInputStream()));
                Node bodyNode = envelope.getNode("Body");
                Node response = bodyNode != null ? bodyNode.getNode(action + "Response") : null;
                if (response == null) {
                    return null;
                }
                Map<String, String> result = new HashMap<String, String>();
                for (int i = 0; i < response.getNNodes(); i++) {
                    result.put(response.getNode(i).getName(), response.getNode(i).getValue());
                }
                return result;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Node parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        return Node.fromElement(root);
    }
}
