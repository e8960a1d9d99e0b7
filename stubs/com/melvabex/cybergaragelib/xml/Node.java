// Stand-in for the UPnP library's XML node (com.melvabex.cybergaragelib.xml.Node), which no
// registry serves. Our own small tree of named elements with text values, built from a DOM, plus
// one slot of user data (Device keeps its SSDP packet and location there).
package com.melvabex.cybergaragelib.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Node {
    private final String name;
    private String value = "";
    private final List<Node> children = new ArrayList<Node>();
    private Object userData;

    public Node(String name) {
        this.name = name;
    }

    /** Copies a DOM element (local names, text of leaf elements) into a Node tree. */
    public static Node fromElement(Element elem) {
        String localName = elem.getLocalName() != null ? elem.getLocalName() : elem.getTagName();
        int colon = localName.indexOf(':');
        Node node = new Node(colon >= 0 ? localName.substring(colon + 1) : localName);
        StringBuilder text = new StringBuilder();
        for (org.w3c.dom.Node c = elem.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                node.children.add(fromElement((Element) c));
            } else if (c.getNodeType() == org.w3c.dom.Node.TEXT_NODE
                    || c.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
                text.append(c.getNodeValue());
            }
        }
        node.value = text.toString().trim();
        return node;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getNNodes() {
        return children.size();
    }

    public Node getNode(int index) {
        return children.get(index);
    }

    /** First child with this name, or null. */
    public Node getNode(String childName) {
        for (Node c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    /** Text of the first child with this name, or "" when absent. */
    public String getNodeValue(String childName) {
        Node c = getNode(childName);
        return c != null ? c.value : "";
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }
}
