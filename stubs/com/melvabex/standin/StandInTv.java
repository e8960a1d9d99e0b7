// Stand-in TV for tests and runs: a plain DLNA media renderer (MediaRenderer:1) on 127.0.0.1 only.
// It answers SSDP M-SEARCH on its own UDP port with a LOCATION on its own HTTP port, serves its
// description and the AVTransport:1 / RenderingControl:1 service descriptions, and keeps real
// state for SetAVTransportURI, Play, Pause, Stop, Seek, GetTransportInfo, GetPositionInfo,
// GetMediaInfo, GetVolume, SetVolume, GetMute and SetMute. Point the app at it with
// System.setProperty("cast.ssdp.address", tv.getSsdpAddress()). It sends nothing to any address
// but loopback.
package com.melvabex.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs a UDP loop and an HTTP accept loop on daemon threads, and serves each HTTP connection on a
 * thread of its own, so SOAP actions can arrive concurrently. Renderer fields are guarded by this
 * instance's monitor and the action log by its own lock. Position is not ticked: while PLAYING it
 * is derived on each read as positionMs plus the time since playStartedAt, and update() turns
 * PLAYING into STOPPED once that reaches the duration. Every M-SEARCH it answers records the
 * sender in searchers, the only list sendNotify writes to. Clearing answering keeps the sockets
 * open, but searches go unanswered and HTTP connections are closed without a reply.
 */
public class StandInTv {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RCS = "urn:schemas-upnp-org:service:RenderingControl:1";
    /** Length of media whose metadata names no duration. */
    public static final int DEFAULT_DURATION_SECONDS = 600;

    private final String udn = "uuid:" + UUID.randomUUID();
    private String friendlyName;
    private DatagramSocket udp;
    private ServerSocket http;
    private volatile boolean running;
    private volatile boolean answering = true;
    private final Set<SocketAddress> searchers = new LinkedHashSet<SocketAddress>();
    private final List<String> actions = new ArrayList<String>();

    // renderer state, guarded by this
    private String currentUri = "";
    private String currentUriMetaData = "";
    private String transportState = "NO_MEDIA_PRESENT";
    private int durationSeconds = 0;
    private long positionMs = 0;       // position at playStartedAt (or now when not playing)
    private long playStartedAt = 0;
    private int volume = 50;
    private boolean mute = false;

    /** Starts answering on 127.0.0.1 (ephemeral UDP and TCP ports). */
    public synchronized void start(String friendlyName) throws Exception {
        this.friendlyName = friendlyName;
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(lo, 0));
        http = new ServerSocket(0, 50, lo);
        running = true;
        Thread u = new Thread(new Runnable() {
            public void run() {
                udpLoop();
            }
        }, "StandInTv-ssdp");
        u.setDaemon(true);
        u.start();
        Thread h = new Thread(new Runnable() {
            public void run() {
                httpLoop();
            }
        }, "StandInTv-http");
        h.setDaemon(true);
        h.start();
    }

    /** Sends byebye to the control points that searched it, then closes its sockets. */
    public void stop() {
        if (!running) {
            return;
        }
        sendNotify("ssdp:byebye");
        running = false;
        udp.close();
        try {
            http.close();
        } catch (Exception e) {
            // closing anyway
        }
    }

    /** False: it keeps its sockets but answers nothing (a TV that went away without byebye). */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Sends an ssdp:alive NOTIFY to the control points that searched it. */
    public void notifyAlive() {
        sendNotify("ssdp:alive");
    }

    /** "127.0.0.1:port" to put in the cast.ssdp.address setting. */
    public String getSsdpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    public String getLocation() {
        return "http://127.0.0.1:" + http.getLocalPort() + "/description.xml";
    }

    public String getUDN() {
        return udn;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public synchronized String getCurrentUri() {
        return currentUri;
    }

    public synchronized String getCurrentUriMetaData() {
        return currentUriMetaData;
    }

    public synchronized String getTransportState() {
        update();
        return transportState;
    }

    public synchronized int getPositionSeconds() {
        update();
        return (int) (currentPositionMs() / 1000);
    }

    public synchronized int getDurationSeconds() {
        return durationSeconds;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    /** Names of the SOAP actions received so far, in order. */
    public List<String> getActions() {
        synchronized (actions) {
            return new ArrayList<String>(actions);
        }
    }

    // ---------------------------------------------------------------- SSDP

    private void udpLoop() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!answering || !p.getAddress().isLoopbackAddress()) {
                    continue;
                }
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (!msg.toUpperCase(Locale.ROOT).startsWith("M-SEARCH")) {
                    continue;
                }
                String st = header(msg, "ST");
                String answerSt;
                if ("ssdp:all".equals(st) || "upnp:rootdevice".equals(st)) {
                    answerSt = "upnp:rootdevice";
                } else if (udn.equals(st) || DEVICE_TYPE.equals(st) || AVT.equals(st) || RCS.equals(st)) {
                    answerSt = st;
                } else {
                    continue;
                }
                synchronized (searchers) {
                    searchers.add(p.getSocketAddress());
                }
                String usn = udn.equals(answerSt) ? udn : udn + "::" + answerSt;
                String answer = "HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "EXT:\r\n"
                        + "LOCATION: " + getLocation() + "\r\n"
                        + "SERVER: StandIn/1.0 UPnP/1.0 StandInTv/1.0\r\n"
                        + "ST: " + answerSt + "\r\n"
                        + "USN: " + usn + "\r\n\r\n";
                byte[] data = answer.getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
            } catch (Exception e) {
                if (running) {
                    System.err.println("StandInTv ssdp: " + e);
                }
            }
        }
    }

    /**
     * Real devices multicast NOTIFY to the SSDP group and repeat ssdp:alive before the lease runs
     * out, while here each message is sent unicast, once per call, only to loopback senders of
     * earlier M-SEARCHes, and the HOST header names the group although nothing is sent there.
     */
    private void sendNotify(String nts) {
        List<SocketAddress> to;
        synchronized (searchers) {
            to = new ArrayList<SocketAddress>(searchers);
        }
        String msg = "NOTIFY * HTTP/1.1\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + ("ssdp:alive".equals(nts) ? "CACHE-CONTROL: max-age=1800\r\nLOCATION: " + getLocation() + "\r\n" : "")
                + "NT: upnp:rootdevice\r\n"
                + "NTS: " + nts + "\r\n"
                + "USN: " + udn + "::upnp:rootdevice\r\n\r\n";
        byte[] data = msg.getBytes(StandardCharsets.UTF_8);
        for (SocketAddress a : to) {
            try {
                if (((InetSocketAddress) a).getAddress().isLoopbackAddress()) {
                    udp.send(new DatagramPacket(data, data.length, a));
                }
            } catch (Exception e) {
                System.err.println("StandInTv notify: " + e);
            }
        }
    }

    private static String header(String msg, String name) {
        for (String line : msg.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void httpLoop() {
        while (running) {
            try {
                final Socket s = http.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "StandInTv-conn");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (running) {
                    System.err.println("StandInTv http: " + e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            if (!answering) {
                return;
            }
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            byte[] body = new byte[0];
            String len = headers.get("content-length");
            if (len != null) {
                body = new byte[Integer.parseInt(len)];
                int off = 0;
                while (off < body.length) {
                    int n = in.read(body, off, body.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            }
            int code = 200;
            String out;
            if ("GET".equals(method) && "/description.xml".equals(path)) {
                out = description();
            } else if ("GET".equals(method) && "/AVTransport/scpd.xml".equals(path)) {
                out = scpd(new String[]{"SetAVTransportURI", "Play", "Pause", "Stop", "Seek",
                        "GetTransportInfo", "GetPositionInfo", "GetMediaInfo"}, "");
            } else if ("GET".equals(method) && "/RenderingControl/scpd.xml".equals(path)) {
                out = scpd(new String[]{"GetVolume", "SetVolume", "GetMute", "SetMute"},
                        "<stateVariable sendEvents=\"no\"><name>Volume</name><dataType>ui2</dataType>"
                                + "<allowedValueRange><minimum>0</minimum><maximum>100</maximum><step>1</step>"
                                + "</allowedValueRange></stateVariable>");
            } else if ("POST".equals(method) && ("/AVTransport/control".equals(path)
                    || "/RenderingControl/control".equals(path))) {
                String serviceType = path.startsWith("/AVTransport") ? AVT : RCS;
                String[] result = soap(serviceType, new String(body, StandardCharsets.UTF_8));
                code = Integer.parseInt(result[0]);
                out = result[1];
            } else {
                code = 404;
                out = "";
            }
            if (!answering) {
                return;
            }
            byte[] data = out.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Internal Server Error")
                    + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nContent-Length: " + data.length
                    + "\r\nConnection: close\r\n\r\n";
            OutputStream os = s.getOutputStream();
            os.write(head.getBytes(StandardCharsets.UTF_8));
            os.write(data);
            os.flush();
        } catch (Exception e) {
            System.err.println("StandInTv serve: " + e);
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                // closed anyway
            }
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c < 0 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + escape(friendlyName) + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>StandInTv</modelName>"
                + "<UDN>" + udn + "</UDN><serviceList>"
                + service(AVT, "urn:upnp-org:serviceId:AVTransport", "/AVTransport")
                + service(RCS, "urn:upnp-org:serviceId:RenderingControl", "/RenderingControl")
                + "</serviceList></device></root>";
    }

    /**
     * Each service advertises an eventSubURL, but serve answers that path with 404 and handles no
     * SUBSCRIBE, so no GENA subscription can succeed, unlike a UPnP renderer, whose AVTransport
     * and RenderingControl accept subscriptions there.
     */
    private static String service(String type, String id, String base) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>" + id + "</serviceId>"
                + "<SCPDURL>" + base + "/scpd.xml</SCPDURL><controlURL>" + base + "/control</controlURL>"
                + "<eventSubURL>" + base + "/event</eventSubURL></service>";
    }

    /**
     * Actions are listed without argument lists, and only Volume appears in the state table,
     * whereas a UPnP SCPD declares each action's arguments and their related state variables, so a
     * client that reads arguments from this document finds none.
     */
    private static String scpd(String[] actionNames, String stateVariables) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (String a : actionNames) {
            b.append("<action><name>").append(a).append("</name></action>");
        }
        b.append("</actionList><serviceStateTable>").append(stateVariables).append("</serviceStateTable></scpd>");
        return b.toString();
    }

    // ---------------------------------------------------------------- SOAP and renderer state

    /** Runs one action; returns {http code, body}. */
    private String[] soap(String serviceType, String request) {
        String action;
        Map<String, String> in = new LinkedHashMap<String, String>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element env = f.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element body = firstChild(env, "Body");
            Element call = firstChild(body, null);
            action = call.getLocalName();
            NodeList args = call.getChildNodes();
            for (int i = 0; i < args.getLength(); i++) {
                if (args.item(i) instanceof Element) {
                    in.put(args.item(i).getLocalName(), args.item(i).getTextContent());
                }
            }
        } catch (Exception e) {
            return fault(402, "Invalid Args");
        }
        synchronized (actions) {
            actions.add(action);
        }
        Map<String, String> out = new LinkedHashMap<String, String>();
        // InstanceID and Channel are parsed into the argument map but never checked, so any value
        // reaches the single renderer state, whereas a UPnP renderer rejects an unknown
        // InstanceID.
        synchronized (this) {
            update();
            if ("SetAVTransportURI".equals(action)) {
                String uri = in.get("CurrentURI");
                if (uri == null || uri.length() == 0) {
                    return fault(402, "Invalid Args");
                }
                currentUri = uri;
                currentUriMetaData = in.get("CurrentURIMetaData") != null ? in.get("CurrentURIMetaData") : "";
                durationSeconds = durationOf(currentUriMetaData);
                positionMs = 0;
                playStartedAt = System.currentTimeMillis();
                if (!"PLAYING".equals(transportState)) {
                    transportState = "STOPPED";
                }
            } else if ("Play".equals(action)) {
                if (currentUri.length() == 0) {
                    return fault(701, "Transition not available");
                }
                if (!"PLAYING".equals(transportState)) {
                    transportState = "PLAYING";
                    playStartedAt = System.currentTimeMillis();
                }
            } else if ("Pause".equals(action)) {
                if (!"PLAYING".equals(transportState)) {
                    return fault(701, "Transition not available");
                }
                positionMs = currentPositionMs();
                transportState = "PAUSED_PLAYBACK";
            } else if ("Stop".equals(action)) {
                if (currentUri.length() > 0) {
                    transportState = "STOPPED";
                }
                positionMs = 0;
            } else if ("Seek".equals(action)) {
                int target = seconds(in.get("Target"));
                // Any unit other than REL_TIME gets 711 here, while AVTransport defines 710 for a
                // seek mode the device does not support.
                if (!"REL_TIME".equals(in.get("Unit")) || target < 0 || target > durationSeconds) {
                    return fault(711, "Illegal seek target");
                }
                positionMs = target * 1000L;
                playStartedAt = System.currentTimeMillis();
            } else if ("GetTransportInfo".equals(action)) {
                out.put("CurrentTransportState", transportState);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
            } else if ("GetPositionInfo".equals(action)) {
                out.put("Track", currentUri.length() > 0 ? "1" : "0");
                out.put("TrackDuration", time(durationSeconds));
                out.put("TrackMetaData", currentUriMetaData);
                out.put("TrackURI", currentUri);
                out.put("RelTime", time((int) (currentPositionMs() / 1000)));
                out.put("AbsTime", time((int) (currentPositionMs() / 1000)));
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
            } else if ("GetMediaInfo".equals(action)) {
                out.put("NrTracks", currentUri.length() > 0 ? "1" : "0");
                out.put("MediaDuration", time(durationSeconds));
                out.put("CurrentURI", currentUri);
                out.put("CurrentURIMetaData", currentUriMetaData);
                out.put("NextURI", "");
                out.put("NextURIMetaData", "");
                out.put("PlayMedium", "NETWORK");
                out.put("RecordMedium", "NOT_IMPLEMENTED");
                out.put("WriteStatus", "NOT_IMPLEMENTED");
            } else if ("GetVolume".equals(action)) {
                out.put("CurrentVolume", String.valueOf(volume));
            } else if ("SetVolume".equals(action)) {
                try {
                    volume = Math.max(0, Math.min(100, Integer.parseInt(in.get("DesiredVolume").trim())));
                } catch (Exception e) {
                    return fault(402, "Invalid Args");
                }
            } else if ("GetMute".equals(action)) {
                out.put("CurrentMute", mute ? "1" : "0");
            } else if ("SetMute".equals(action)) {
                String m = in.get("DesiredMute");
                mute = "1".equals(m) || "true".equalsIgnoreCase(m);
            } else {
                return fault(401, "Invalid Action");
            }
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        b.append("<u:").append(action).append("Response xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> e : out.entrySet()) {
            b.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        b.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
        return new String[]{"200", b.toString()};
    }

    private static String[] fault(int code, String text) {
        return new String[]{"500", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code
                + "</errorCode><errorDescription>" + text + "</errorDescription></UPnPError>"
                + "</detail></s:Fault></s:Body></s:Envelope>"};
    }

    private static Element firstChild(Element parent, String localName) {
        for (org.w3c.dom.Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) {
                return (Element) c;
            }
        }
        throw new IllegalArgumentException("no element " + localName);
    }

    /** Position now; callers hold the lock. */
    private long currentPositionMs() {
        if ("PLAYING".equals(transportState)) {
            return positionMs + (System.currentTimeMillis() - playStartedAt);
        }
        return positionMs;
    }

    /** Playing past the end stops the media. Callers hold the lock. */
    private void update() {
        if ("PLAYING".equals(transportState) && currentPositionMs() >= durationSeconds * 1000L) {
            transportState = "STOPPED";
            positionMs = 0;
        }
    }

    /** The res duration of DIDL-Lite metadata in seconds, or the default length. */
    private static int durationOf(String metadata) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder builder = f.newDocumentBuilder();
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            Element root = builder
                    .parse(new ByteArrayInputStream(metadata.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            NodeList res = root.getElementsByTagNameNS("*", "res");
            for (int i = 0; i < res.getLength(); i++) {
                String d = ((Element) res.item(i)).getAttribute("duration");
                if (d != null && d.length() > 0) {
                    int s = seconds(d);
                    if (s > 0) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            // no usable metadata
        }
        return DEFAULT_DURATION_SECONDS;
    }

    /** "H:MM:SS[.F]" to seconds, -1 when unreadable. */
    static int seconds(String t) {
        if (t == null) {
            return -1;
        }
        try {
            int dot = t.indexOf('.');
            String[] p = (dot >= 0 ? t.substring(0, dot) : t).trim().split(":");
            int s = 0;
            for (String x : p) {
                s = s * 60 + Integer.parseInt(x);
            }
            return s;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String time(int sec) {
        return String.format(Locale.ROOT, "%d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
