// Stand-in for the UPnP library's device (com.melvabex.cybergaragelib.upnp.Device), which no
// registry serves. Our own: a thin view over the <device> node of a fetched description. The SSDP
// packet and the description's location live on the node, so a Device made from the same node
// sees them too.
package com.melvabex.cybergaragelib.upnp;

import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;
import com.melvabex.cybergaragelib.xml.Node;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class Device {

    /** What the node carries besides the description: where it came from. */
    private static class DeviceData {
        SSDPPacket packet;
        String location;
        String urlBase;
    }

    private final Node deviceNode;

    public Device(Node deviceNode) {
        this.deviceNode = deviceNode;
        if (!(deviceNode.getUserData() instanceof DeviceData)) {
            deviceNode.setUserData(new DeviceData());
        }
    }

    /**
     * Parses a description document fetched from location; returns the root device, or null when
     * the document has no device.
     */
    public static Device fromDescription(String xml, String location, SSDPPacket packet) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Element rootElem = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        Node root = Node.fromElement(rootElem);
        Node devNode = root.getNode("device");
        if (devNode == null) {
            return null;
        }
        Device dev = new Device(devNode);
        DeviceData data = dev.getData();
        data.packet = packet;
        data.location = location;
        String base = root.getNodeValue("URLBase");
        data.urlBase = base.length() > 0 ? base : location;
        return dev;
    }

    private DeviceData getData() {
        return (DeviceData) deviceNode.getUserData();
    }

    public Node getDeviceNode() {
        return deviceNode;
    }

    public String getDeviceType() {
        return deviceNode.getNodeValue("deviceType");
    }

    public String getFriendlyName() {
        return deviceNode.getNodeValue("friendlyName");
    }

    public String getUDN() {
        return deviceNode.getNodeValue("UDN");
    }

    public String getManufacture() {
        Node n = deviceNode.getNode("manufacturer");
        return n != null ? n.getValue() : null;
    }

    public SSDPPacket getSSDPPacket() {
        return getData().packet;
    }

    /** Stores a newer packet; a packet that names a LOCATION moves the device there. */
    public void setSSDPPacket(SSDPPacket packet) {
        DeviceData data = getData();
        data.packet = packet;
        if (packet != null && packet.getLocation() != null && packet.getLocation().length() > 0) {
            if (data.urlBase == null || data.urlBase.equals(data.location)) {
                data.urlBase = packet.getLocation();
            }
            data.location = packet.getLocation();
        }
    }

    public String getLocation() {
        return getData().location;
    }

    /**
     * The service node of this device or an embedded one whose serviceType starts with
     * typePrefix (e.g. "urn:schemas-upnp-org:service:AVTransport:"), or null.
     */
    public Node getServiceNode(String typePrefix) {
        return findService(deviceNode, typePrefix);
    }

    private static Node findService(Node dev, String typePrefix) {
        Node services = dev.getNode("serviceList");
        if (services != null) {
            for (int i = 0; i < services.getNNodes(); i++) {
                Node s = services.getNode(i);
                if (s.getNodeValue("serviceType").startsWith(typePrefix)) {
                    return s;
                }
            }
        }
        Node devices = dev.getNode("deviceList");
        if (devices != null) {
            for (int i = 0; i < devices.getNNodes(); i++) {
                Node found = findService(devices.getNode(i), typePrefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Makes a URL of the description (controlURL, SCPDURL) absolute. */
    public String getAbsoluteURL(String url) throws Exception {
        String base = getData().urlBase;
        if (base == null) {
            return url;
        }
        return new URL(new URL(base), url).toString();
    }
}
