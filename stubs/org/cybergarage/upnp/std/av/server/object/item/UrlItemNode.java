// Stand-in for the UPnP library's URL item (org.cybergarage.upnp.std.av.server.object.item.
// UrlItemNode), which no registry serves. Our own: a plain holder of what SetAVTransportURI sends.
package org.cybergarage.upnp.std.av.server.object.item;

public class UrlItemNode {
    private String upnpClass = "object.item";
    private String creator = "";
    private String title = "";
    private String id;
    private String url = "";
    private String resourceUrl = "";
    private String protocolInfo = "";

    public UrlItemNode() {
    }

    public void setUPnPClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    public String getUPnPClass() {
        return upnpClass;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setResource(String url, String protocolInfo) {
        this.resourceUrl = url;
        this.protocolInfo = protocolInfo;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }
}
